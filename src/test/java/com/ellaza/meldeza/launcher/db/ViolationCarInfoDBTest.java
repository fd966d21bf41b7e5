/*
 * Drives the car table through ViolationCarInfoDB as DatabaseManager hands it out: save, count,
 * list, update and delete. It also checks that saving works on a file left at schema version 4.
 * That file has the two message tables without their later columns and has no car table, so
 * opening it must bring the schema up before the save.
 */
package com.ellaza.meldeza.launcher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViolationCarInfoDBTest {

    private static ViolationCarInfoBean car(String number, String name) {
        ViolationCarInfoBean car = new ViolationCarInfoBean();
        car.setCarNumber(number);
        car.setCarName(name);
        // The engine number is derived from the plate; for 京A12345 it is E京A12345. That lets the
        // update below show that a column it did not touch survives.
        car.setCarEngineNo("E" + number);
        return car;
    }

    @Test
    public void carsAreSavedChangedReadBackAndDeletedByPlate() {
        Context context = RuntimeEnvironment.getApplication();
        // the aapt-built resources are loaded
        assertEquals("车载桌面", context.getString(R.string.app_name));
        ViolationCarInfoDB db = DatabaseManager.getInstance(context).getCarInfoDB();
        db.save(car("京A12345", "first"));
        db.save(car("沪B54321", "second"));
        assertEquals(2, db.getCount());

        // The list comes back in the order the cars were saved, so index 0 is 京A12345.
        ViolationCarInfoBean first = db.queryListByCursor().get(0);
        first.setCarName("renamed");
        db.update(first);
        List<ViolationCarInfoBean> cars = db.queryListByCursor();
        assertEquals("renamed", cars.get(0).getCarName());
        assertEquals("E京A12345", cars.get(0).getCarEngineNo());
        assertEquals("second", cars.get(1).getCarName());

        // Deleting the bean succeeds once. Deleting by the same plate afterwards, or by an empty
        // plate, returns false and leaves the count at 1.
        assertTrue(db.delete(first));
        assertFalse(db.delete("京A12345"));
        assertFalse(db.delete(""));
        assertEquals(1, db.getCount());
        assertEquals("沪B54321", db.queryListByCursor().get(0).getCarNumber());
    }

    @Test
    public void carsAreSavedAfterAnUpgradeFromVersionFour() {
        Context context = RuntimeEnvironment.getApplication();
        // the file as version 4 left it: messages without isMute, contacts without status_show, no car table
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("mb_launcher_message.db"), null);
        old.execSQL(WeMessageTable.CREATE_TABLE.replace("," + WeMessageTable.ISMUTE + " TINYINT(2)", ""));
        old.execSQL(WXContactTable.CREATE_TABLE.replace("," + WXContactTable.STATUSSHOW + " TINYINT(2)", ""));
        // Version 4 is recorded before the file is closed, so DatabaseManager opens it as an old
        // schema to be upgraded rather than as a fresh file.
        old.setVersion(4);
        old.close();

        ViolationCarInfoDB db = DatabaseManager.getInstance(context).getCarInfoDB();
        db.save(car("京A12345", "first"));
        assertEquals(1, db.getCount());
        assertEquals("京A12345", db.queryListByCursor().get(0).getCarNumber());
    }
}
