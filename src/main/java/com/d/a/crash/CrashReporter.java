/*
 * On a crash, turns the throwable into an EventData and adds it to the messages cached by
 * MessageCollector. It then submits the whole list as JSON with the CRASH type.
 */
package com.d.a.crash;

import com.d.a.data.EventData;
import com.app.sdk.collect.MessageCollector;
import com.d.a.util.ExceptionUtils;
import com.d.a.util.JsonUtils;

import java.util.List;

public class CrashReporter implements CrashObserver {


    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        try {
            EventData data = ExceptionUtils.toEventData(throwable);
            List<EventData>  list   = MessageCollector.getInstance().getCachedMessages();
            // With no event and an empty cache, nothing is submitted.
            if ( data != null )  list.add(data);
            if ( list.size() == 0 ){
                return;
            }
            CrashSubmitter.submit(JsonUtils.toJson(list), CrashSubmitter.SubmitType.CRASH);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }




}
