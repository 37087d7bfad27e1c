package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment;

/**
 * Converts between media positions in milliseconds, timer text and 0–100 progress values.
 */
public class Utilities {

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Minutes and seconds are taken from what is left after whole hours. For example, 3725000
        // ms gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            // The hours part is left out under one hour, so 65000 ms gives "01:05".
            finalTimerString = hours + ":";
        }

        // Prepending 0 to minutes and seconds if they are one digit
        if(minutes < 10){
            finalTimerString = finalTimerString + "0" + minutes;
        }else {
            finalTimerString = finalTimerString + minutes;
        }
        if(seconds < 10){
            finalTimerString = finalTimerString + ":0" + seconds;
        }else {
            finalTimerString = finalTimerString + ":" + seconds;
        }

        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both values are cut to whole seconds before dividing. For example, 30500 of 120900 ms
        // gives 30/120, which is 25.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Works in whole seconds. For example, progress 25 of 120900 ms gives 0.25 × 120 = 30,
        // returned as 30000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
