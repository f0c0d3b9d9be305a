/*
 * Checks the app's groundwork under Robolectric: a DAO stores and queries a dish, a layout
 * inflates with the views its code looks up, the application picks a card reader and polling by
 * device model, and a store query goes to the gateway with its replies parsed. Each test stands
 * alone; the message test gathers its two asynchronous replies in an array that send fills from
 * callbacks.
 */
package com.priralor.app.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import gallavo.mpos.catering.db.dao.Dish;
import gallavo.mpos.catering.db.dao.DishDao;
import gallavo.mpos.catering.service.PollingService;
import gallavo.mpos.comm.GallavoResponseMsg;
import gallavo.mpos.comm.GallavoResponseMsgGenerator;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** The build's parts: the database layer, a layout, the application's start and the gateway messages. */
public class CoreTest extends AppTest {

    @Test
    public void schemaOpensAndDaoStoresAndQueries() {
        DishDao dao = EBossssssApp.getInstance().getLocationHelper().getDaoSession().getDishDao();
        // The id is set by the caller, so the row read back by name must carry id 7 and sort 3.
        Dish dish = new Dish(7L);
        dish.setDishName("宫保鸡丁");
        dish.setDishSort(3);
        dao.insert(dish);
        Dish read = dao.queryBuilder().where(DishDao.Properties.DishName.eq("宫保鸡丁")).unique();
        assertEquals(Long.valueOf(7), read.getId());
        assertEquals(Integer.valueOf(3), read.getDishSort());
    }

    @Test
    public void layoutInflatesWithTheViewsItsCodeLooksUp() {
        View v = LayoutInflater.from(EBossssssApp.getInstance()).inflate(R.layout.activity_sign_off, null);
        assertTrue(v.findViewById(R.id.btn_signoff) instanceof TextView);
        assertTrue(v.findViewById(R.id.bill_detail_listview) instanceof ListView);
    }

    @Test
    public void applicationChoosesTheCardReaderByModelAndSchedulesPolling() throws Exception {
        EBossssssApp app = onDevice("lyj");
        // Model "lyj" gets a card reader that starts disconnected and a repeating alarm aimed at
        // PollingService.
        assertTrue(app.getPos() instanceof BBPos);
        assertFalse(app.getPos().isDeviceConnected());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(PollingService.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // Clearing the recorded alarms lets the null check below see only what the second start
        // scheduled.
        alarms.getScheduledAlarms().clear();
        onDevice("GC1044E");
        assertTrue(app.getPos() instanceof NewLandME30);
        // Model GC1044E is the pad: another reader class and no alarm.
        assertNull("the pad does not poll", alarms.getNextScheduledAlarm());
    }

    @Test
    public void messagesArePostedToHostPathAndTheirRepliesParsed() {
        gateway.accounts.createMember(PHONE, PASSWORD);
        // One slot per reply; the wait ends when both are set, and a failed request leaves its
        // slot null until waitFor gives up.
        GallavoResponseMsg.StoreResponseMsg[] ok = new GallavoResponseMsg.StoreResponseMsg[2];
        send(0, ok, gateway.where("store", "member_no", PHONE).get(0).get("id").toString());
        // "S0" is no store, so its reply must be a failure with code "03".
        send(1, ok, "S0");
        waitFor("both replies", () -> ok[0] != null && ok[1] != null);
        assertTrue(ok[0].isSuccess());
        assertEquals(PHONE + "的店", ok[0].store_info.store_name);
        assertFalse(ok[1].isSuccess());
        assertEquals("03", ok[1].result_code);
        // A canned reply with an empty class list must still parse to an object.
        assertNotNull(GallavoResponseMsgGenerator.generateFindClassResponseMsg(
                "{\"cn_gallavo_etable_findDishesClassInfoListByStoreNo_response\":{\"result_code\":\"00\",\"dishes_class_json\":[]}}"));
    }

    private void send(int i, GallavoResponseMsg.StoreResponseMsg[] into, String storeNo) {
        EBossssssApp.getInstance().getGallavoMsgBuilder().buildQueryStore(storeNo).send(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                // Writes into slot i, so the two sends never overwrite each other.
                into[i] = GallavoResponseMsgGenerator.generateStoreResponseMsg(body);
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable e) {
            }
        });
    }
}
