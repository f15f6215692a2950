package com.d.a.util;

import android.util.Log;

import com.app.sdk.SdkConfig;
import com.app.sdk.config.AppConfig;
import com.d.a.data.ErrorData;
import com.d.a.data.EventData;
import com.d.a.data.MessageData;

import java.util.UUID;

/**
 * Missing piece of the in-tree crash handler (com.d.a): turns a throwable into a crash event.
 */
public class ExceptionUtils {

    public static final int TYPE_CRASH = 1;

    /** An event of the given type, stamped with this client's ids. */
    public static EventData newEvent(int type) {
        EventData event = new EventData();
        event.setType(type);
        event.setMessageID(UUID.randomUUID().toString());
        event.setClientID(SdkConfig.clientId);
        event.setToken(SdkConfig.frontJsKey);
        event.setVersion(AppConfig.sdkVersion);
        return event;
    }

    /** Null for a null throwable. */
    public static EventData toEventData(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        ErrorData detail = new ErrorData();
        detail.setErrorMessage(throwable.toString());
        detail.setStackTrace(Log.getStackTraceString(throwable));
        StackTraceElement[] stack = throwable.getStackTrace();
        if (stack.length > 0) {
            detail.setFileName(stack[0].getClassName() + "." + stack[0].getMethodName());
            detail.setLineNumber(stack[0].getLineNumber());
        }
        MessageData message = new MessageData();
        message.setMessageCode(TYPE_CRASH);
        message.setDetail(detail);
        EventData event = newEvent(TYPE_CRASH);
        event.setData(message);
        return event;
    }
}
