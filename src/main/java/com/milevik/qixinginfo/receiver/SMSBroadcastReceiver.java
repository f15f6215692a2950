package com.milevik.qixinginfo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    public interface SmsListener {
        void onSmsBody(String message);
    }

    private static SmsListener smsListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            for (Object pdu : pdus) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                String sender = message.getDisplayOriginatingAddress();
                String body = message.getDisplayMessageBody();
                long timestampMillis = message.getTimestampMillis();
                Date date = new Date(timestampMillis);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String receiveTime = format.format(date);
                if ("+8613000000000".equals(sender)) {
                    if (smsListener != null) {
                        smsListener.onSmsBody(body);
                        abortBroadcast();
                    }
                }
            }
        }
    }
}
