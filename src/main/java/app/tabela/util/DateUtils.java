package app.tabela.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static Date parseSaoPauloDate(String date) {
        // Text is São Paulo wall time, parsed in the device zone and then shifted. For example,
        // with the device at UTC and São Paulo at -3h, "10:00" becomes 13:00 UTC. Unparseable text
        // returns null.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date myDate = null;
        try {
            myDate = df.parse(date);
            myDate = convertTimeZone(myDate, TimeZone.getTimeZone("America/Sao_Paulo"), TimeZone.getDefault());
        } catch (ParseException e) {
        }

        return myDate;
    }

    /**
     * Método para converter Date de uma Timezone para outra.
     */
    public static Date convertTimeZone(Date date, TimeZone fromTimeZone, TimeZone toTimeZone) {
        // Both offsets are taken at the input instant, so daylight saving is judged there, not at
        // the result.
        long fromOffset = getOffsetMillis(date, fromTimeZone);
        long toOffset = getOffsetMillis(date, toTimeZone);

        return new Date(date.getTime() + (toOffset - fromOffset));
    }

    /**
     * Converte um Date usando DateFormat.
     * O Timezone da saída utilizará o padrão do dispositivo.
     * Se for Saão Paulo apenas inverter o boolean isSaoPauloTimeZone.
     * CASO NÃO EXISTA DATA O METÓDO VAI RETORNAR A String DataFormat com todos os número subistituidos por 0. ex:00/00/00
     */
    public static String formatDate(Date date, String dateFormat, boolean isSaoPauloTimeZone) {
        if (date != null) {
            SimpleDateFormat dataTime2 = new SimpleDateFormat(dateFormat);
            if (isSaoPauloTimeZone) {
                // Shifts the instant so that the device-zone formatter prints São Paulo wall time.
                date = DateUtils.convertTimeZone(date, TimeZone.getDefault(), TimeZone.getTimeZone("America/Sao_Paulo"));
            }
            return dataTime2.format(date);
        }
        // Quoted literal letters in the pattern are zeroed as well.
        return dateFormat.replaceAll("[\\p{Alpha}]", "0");
    }

    private static long getOffsetMillis(Date date, TimeZone timeZone) {
        long timeZoneDSTOffset = timeZone.inDaylightTime(date) ? timeZone.getDSTSavings() : 0;
        return timeZone.getRawOffset() + timeZoneDSTOffset;
    }
}
