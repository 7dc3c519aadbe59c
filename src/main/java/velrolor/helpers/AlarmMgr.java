/*
 * Schedules and cancels AlarmManager broadcasts. Weekly alarms expand a day mask through BitDays
 * into one PendingIntent per selected day, keyed by the base request code plus the day index.
 * One-off reminders fire a given number of minutes before a Calendar time. Cancelling must reuse
 * the same base code, Intent and day mask so the matching PendingIntents are found.
 */
package velrolor.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmMgr {

    public static void addAlarm(int notifyOn, int hour, int minute, int nTimes, int requestCode, Intent intent, Context context){
        AlarmManager mAlarmMgr;
        Calendar cal;

        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Index 0 is Sunday and index 6 is Saturday, matching createDaysArray.
        boolean[] selectedDays = BitDays.createDaysArray(notifyOn);

        int count = 0;
        for(boolean day : selectedDays){

            if(day){
                cal = Helpers.getNextOccurrence(count,hour,minute);
                long triggerTime = cal.getTimeInMillis();

                // Each day gets its own request code so the alarms don't replace one another, e.g.
                // base 100 plus Monday (index 1) gives 101.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode +count, intent, 0);

                // An nTimes of 0 means a single alarm; otherwise it repeats every nTimes days,
                // e.g. 7 gives weekly.
                if(nTimes == 0){
                    mAlarmMgr.set(AlarmManager.RTC, triggerTime, pendingIntent);
                }else{
                    mAlarmMgr.setRepeating(AlarmManager.RTC, triggerTime, AlarmManager.INTERVAL_DAY * nTimes, pendingIntent);

                }
            }
            count++;
        }
    }

    public static void addAlarm(Calendar cal,int minuteDifference, int requestCode, Intent intent, Context context){
        AlarmManager mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);;
        // Changes the caller's Calendar in place; e.g. 10:00 with minuteDifference 15 triggers at
        // 9:45.
        cal.add(Calendar.MINUTE,minuteDifference * -1);
        long triggerTime = cal.getTimeInMillis();

        // Only schedule reminders that are still in the future
        if(triggerTime>Calendar.getInstance().getTimeInMillis()){
            mAlarmMgr.set(AlarmManager.RTC, triggerTime, PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT));
        }
    }

    public static void cancelAlarm(int notifyOn, int hour, int minute , int requestCode, Intent intent, Context context) {
        AlarmManager mAlarmMgr;

        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        boolean[] selectedDays = BitDays.createDaysArray(notifyOn);

        int count = 0;
        for(boolean day : selectedDays){
            if(day){
                // Rebuilds the same per-day request codes as addAlarm so each day's PendingIntent
                // matches and is cancelled.
                mAlarmMgr.cancel(PendingIntent.getBroadcast(context,requestCode +count,intent,0));
            }
            count++;
        }
    }
    public static void cancelAlarm( int requestCode, Intent intent, Context context) {
        AlarmManager mAlarmMgr;

        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        mAlarmMgr.cancel(PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_ONE_SHOT));
    }
}
