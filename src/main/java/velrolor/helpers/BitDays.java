/*
 * Converts between a 7-bit day mask and a seven-element boolean array running Sunday (index 0) to
 * Saturday (index 6). Sunday is the highest bit (64) and Saturday the lowest (1). It also formats
 * a mask as text and checks for a single selection.
 */
package velrolor.helpers;

import java.math.BigInteger;
import java.util.Calendar;

public class BitDays {
    public static int createIntFromDays(boolean[] days){
        String strValue="";

        for(boolean day : days){
            if(day){
                strValue+="1";
            }else{
                strValue+="0";
            }
        }
        // The first element becomes the highest bit, e.g. only Sunday and Monday true gives
        // "1100000" = 96. An empty array gives "", which BigInteger rejects.
        return new BigInteger(strValue,2).intValue();
    }
    public static boolean[] createDaysArray(int days){



        boolean[] daysOfTheWeek=new boolean[7];
        Byte b;
        int x=0;
        // -1 selects today only; DAY_OF_WEEK 1 (Sunday) maps to index 0.
        if(days==-1){
            Calendar cal=Calendar.getInstance();
            while(x<7){
                if(cal.get(Calendar.DAY_OF_WEEK)==x+1){
                    daysOfTheWeek[x]=true;
                }
                x++;
            }
        }else{
            // Parsing as a Byte limits masks to -128..127; larger values throw
            // NumberFormatException.
            b=new Byte(days + "");

            while(x<7){
                if((b.byteValue() & 1<<x) != 0) {
                    // Bit x sets index 6 - x, e.g. 62 (bits 1 to 5) selects indexes 1 to 5, Monday
                    // to Friday.
                    daysOfTheWeek[6 - x] = true;
                }

                x++;
            }
        }

        return daysOfTheWeek;
    }

    public static String getDaysAsText(int days, String[] daysOfTheWeek, String everyDay,String weekDays, String weekEnds){

        // 127 sets all seven bits, 62 is Monday to Friday and 65 is Sunday plus Saturday.
        if(days==127){
            return everyDay;
        }

        if(days==62){
            return weekDays;
        }

        if(days==65){
            return weekEnds;
        }


        boolean[] items=createDaysArray(days);
        int x=0;
        String daysText="";

        for (boolean item:items){
            if(item){
                // The daysOfTheWeek names must be Sunday-first to match these indexes.
                daysText +=daysOfTheWeek[x] +", ";
            }
            x++;
        }

        // Drops the trailing ", "; with mask 0 the text is empty and substring(0, -2) throws.
        return daysText.substring(0,daysText.length()-2);

    }

    public static boolean isTheOnlyOneSelected(int currentDay, boolean[] selectedDays){
        boolean isTheOnly=true;

        int trueCount=0;
        for(boolean day:selectedDays){
            if(day){
                trueCount++;
            }
        }
        // True only when exactly one day is selected and it sits at currentDay's index.
        if(trueCount==1 && selectedDays[currentDay]){
            isTheOnly=true;
        }else{
            isTheOnly=false;
        }

        return isTheOnly;
    }

}
