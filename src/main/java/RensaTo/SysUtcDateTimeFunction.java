/*
 * Function taking no arguments that returns the current instant formatted as UTC text, with a
 * fixed descriptor string.
 */
package RensaTo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SysUtcDateTimeFunction extends FunctionBase implements DescribableFunction {
   public SysUtcDateTimeFunction() {
   }

   @Override
   public String getDescriptor() {
      return "<rsb:info title='SYSUTCDATETIME()' desc='Returns the current system date and time as a UTC datetime value. It is equal to GETUTCDATE.'><ns prefix=SqlDate         name=http://www.vendor.example/formatters/string /><output desc='The current system date formatted as specified.' xs:type='datetime'/></rsb:info>";
   }

   @Override
   public String invoke(String[] args) throws DataException {
      // Any argument at all is rejected with an error that names this function.
      if (args.length != 0) {
         throw ErrorFactory.create(StringUtils.nameOf(this), "No parameters are accepted.", new Object[0]);
      } else {
         // The pattern ends with the numeric offset, "+0000" in UTC.
         Date current = Calendar.getInstance().getTime();
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
         // Calendar.getInstance() uses the local zone, but the Date it yields is a zone-free
         // instant, so setting UTC on the formatter alone fixes the output zone.
         df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
         return df.format(current);
      }
   }
}
