/*
 * XStream converter that reads date values written as "yyyy-MM-dd HH:mm:ss" text and always
 * returns them as a java.sql.Timestamp. It is registered for exactly java.util.Date and Timestamp.
 * Empty text is replaced by the current time from DateUtil, and unparseable text is rethrown as
 * XStream's ConversionException.
 */
package net.weltato.work.service.util;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateConverter implements Converter {

    /**
     * Only the exact Date and Timestamp classes match; subclasses other than Timestamp are not
     * claimed.
     */
    public boolean canConvert(Class type) {
        if (Date.class == type) {
            return Date.class == type;
        } else {
            return Timestamp.class == type;
        }
    }

    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

    }

    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        GregorianCalendar calendar = new GregorianCalendar();
        // A new SimpleDateFormat is built per call because instances keep mutable parse state and
        // must not be shared across threads.
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            String date = reader.getValue();
            if (Util.isEmpty(date)) {
                // An empty element yields the current time string, which is then parsed with the
                // same pattern as stored values.
                date = DateUtil.nowDateTimeString();
            }
            // A Timestamp is returned even when the target field is a plain Date; this works
            // because Timestamp extends Date.
            return new Timestamp(dateFm.parse(date).getTime());
        } catch (ParseException e) {
            throw new ConversionException(e.getMessage(), e);
        }
    }
}
