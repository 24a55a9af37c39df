// Stand-in for the host's com.me.devicemanagement.framework.server.mailmanager.MailHandler: keeps each mail it is asked to send as a row of SentMail.
package com.me.devicemanagement.framework.server.mailmanager;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

public class MailHandler {

    private static MailHandler mailHandler = null;

    public static MailHandler getInstance() {
        if (mailHandler == null) {
            mailHandler = new MailHandler();
        }
        return mailHandler;
    }

    public void sendMail(String toAddress, String subject, String content) throws DataAccessException {
        Row mail = new Row("SentMail");
        mail.set("TO_ADDRESS", toAddress);
        mail.set("SUBJECT", subject);
        mail.set("CONTENT", content);
        mail.set("SENT_TIME", System.currentTimeMillis());
        DataObject dataObject = new WritableDataObject();
        dataObject.addRow(mail);
        DataAccess.add(dataObject);
    }
}
