package com.quicksdk.apiadapter.bazhang7723;

import java.util.Calendar;

public class AgeUtils {

    /**
     * Full years from a "yyyy-MM-dd" birthday to today; throws when the text is not a date.
     */
    public static int getAgeFromBirthTimeWithSplit(String birthday) {
        String[] parts = birthday.trim().split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Calendar months count from 0, the text's from 1.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // One year less until this year's birthday: born on day 15 of month 6, on day 14 of month
        // 6 eighteen years later the age is 17.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
