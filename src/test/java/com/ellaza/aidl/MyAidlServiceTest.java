/*
 * Runs MyAidlService under Robolectric, binds it and registers two recording clients. It then
 * checks which client receives each kind of command, including lookup by short id or by full
 * package name, and that unregistering stops delivery.
 */
package com.ellaza.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyAidlServiceTest {

    /** A client app's callback that records what reaches it. */
    private static final class Client extends AIDLCallback.Stub {
        /**
         * results gathers callBackResult calls; backs joins both arguments of
         * callBackResultAndBack with a bar so one assertion checks them together.
         */
        final List<String> results = new ArrayList<String>();
        final List<String> backs = new ArrayList<String>();

        @Override
        public void callBackResult(String command) {
            results.add(command);
        }

        @Override
        public void callBackResultAndBack(String packageName, String commandData) {
            backs.add(packageName + "|" + commandData);
        }
    }

    @Test
    public void commandsReachTheRegisteredAppsUnderBothNames() throws Exception {
        ServiceController<MyAidlService> controller = Robolectric.buildService(MyAidlService.class).create();
        IBinder binder = controller.get().onBind(new Intent("com.ellaza.aidl.assistant.MyAidlService"));
        IMyAidlService service = IMyAidlService.Stub.asInterface(binder);
        Client aitalk = new Client();
        Client launcher = new Client();
        // One client under a short id and one under a full package name, so lookup is exercised in
        // both directions.
        service.registerClient("aitalk", aitalk);
        service.registerClient("com.meldeza.welink.launcher", launcher);

        // the package name reaches the app registered under its short id
        service.sendCommandToApp("com.meldeza.welink.aitalk", "{\"command\":{\"method\":\"startMute\"}}");
        service.sendCommandToAll("all");
        // the answer path names the sender
        service.sendCommandToAndBackApp("launcher", "aitalk", "state?");
        // Assertions come only after idling the main looper, so anything the service posted there
        // has been delivered.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[{\"command\":{\"method\":\"startMute\"}}, all]", aitalk.results.toString());
        assertEquals("[all]", launcher.results.toString());
        // The first argument chose the launcher client as target and the second arrived as its
        // packageName.
        assertEquals("[aitalk|state?]", launcher.backs.toString());
        assertTrue(aitalk.backs.isEmpty());

        service.unRegisterClient("aitalk", aitalk);
        service.sendCommandToAll("again");
        shadowOf(Looper.getMainLooper()).idle();
        // Still 2: after unRegisterClient, the broadcast "again" does not reach aitalk.
        assertEquals(2, aitalk.results.size());
        controller.destroy();
    }
}
