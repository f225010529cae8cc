/*
 * Scales a byte count into B, KB, MB or GB in decimal steps of 1000, then formats the scaled value
 * and unit for display. setData must run before any getter, because it is the only code that sets
 * both fields.
 */
package tej.internetspeedindicator.measure;

import java.util.Locale;

public class SpeedDetail {

    /**
     * Steps are decimal, not 1024, so 1,500,000 bytes becomes 1.5 MB.
     */
    private static final int KB = 1000;
    private static final int MB = KB * KB;
    private static final int GB = MB * KB;

    private float speed;
    private String unit;

    public void setData(long bytes) {
        if (bytes >= GB) {
            speed = (float) bytes / GB;
            unit = "GB";
        } else if (bytes >= MB) {
            speed = (float) bytes / MB;
            unit = "MB";
        } else if (bytes >= KB) {
            speed = (float) bytes / KB;
            unit = "KB";
        } else {
            speed = bytes;
            unit = "B";
        }
    }

    public float getSpeed() {
        return speed;
    }

    public String getUnit(){
        return unit;
    }

    public String getSpeedFormatted() {
        // B and KB values are truncated to whole numbers, so 1999 bytes shows as "1" KB; MB and GB
        // keep one decimal in the default locale.
        if(getUnit().equals("B")||getUnit().equals("KB")){
            return String.valueOf((int)getSpeed());
        }
        return String.format(Locale.getDefault(), "%.1f", getSpeed());
    }

    public String getUnitFormatted() {
        return String.format(Locale.getDefault(), "%s/s", getUnit());
    }
}
