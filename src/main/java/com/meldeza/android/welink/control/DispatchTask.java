/*
 * Runnable that a Handler runs to pass a payload and a type to the channel's callback.onDataChunk;
 * posters check callback for null first.
 */
package com.meldeza.android.welink.control;

class DispatchTask implements Runnable
{
    private DataChannel outer;

    private byte[] data;

    private int type;

    DispatchTask(final DataChannel channel, final byte[] data, final int type)
    {
        this.outer = channel;
        
        this.data = data;
        
        this.type = type;
    }

    @Override
    public void run()
    {
        outer.callback.onDataChunk(data, type);
    }
}
