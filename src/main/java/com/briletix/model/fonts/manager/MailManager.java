package com.briletix.model.fonts.manager;

import android.os.AsyncTask;

import com.briletix.model.fonts.utils.EncryptUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Singleton that builds a one-part mail and sends it with javax.mail on an AsyncTask, so the
 * network work stays off the caller's thread.
 */
public class MailManager {

    private static final String KEY_MAIL_AUTH = "mail.smtp.auth";
    private static final String KEY_MAIL_HOST = "mail.smtp.host";
    private static final String VALUE_MAIL_AUTH = "true";
    private static final String VALUE_MAIL_HOST = "smtp.mxhichina.com";

    public static MailManager getInstance() {
        return InstanceHolder.instance;
    }

    private MailManager() {

    }

    /**
     * Only Transport.send runs in the background; the message is built on the calling thread. This
     * returns before sending finishes, and the outcome is never reported back.
     */
    public void sendMail(String title, String content) {
        MimeMessage mimeMessage = createMessage(title, content);
        new MailTask(mimeMessage).execute();
    }

    private Authenticator getAuthenticator() {
        Authenticator authenticator = new Authenticator(){
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Both credentials are decoded on every authentication request from the Session,
                // not once when the Authenticator is created.
                return new PasswordAuthentication(EncryptUtils.INSTANCE.Decrypt("b95ecf461818bbe319aa1e88c446f1ce77da1a9722f120cdfc899716e06a2ffa"), EncryptUtils.INSTANCE.Decrypt("36f34d40db89524f3857f065773ac3c3d61cadb5519ffa0a815686f791e472ff"));
            }
        };
        return authenticator;
    }

    private MimeMessage createMessage(String title, String content) {
        // These are JVM-wide system properties, so the host and auth settings stay set for every
        // later Session in the process.
        Properties properties = System.getProperties();
        properties.put(KEY_MAIL_HOST, VALUE_MAIL_HOST);
        properties.put(KEY_MAIL_AUTH, VALUE_MAIL_AUTH);

        // 获取默认session对象
        Authenticator authenticator = getAuthenticator();
        Session session = Session.getInstance(properties,authenticator);
        MimeMessage message = new MimeMessage(session);
        // Any MessagingException is only logged. The message is still returned with whatever
        // headers were set before the failure.
        try {
            // Set From: 头部头字段
            message.setFrom(new InternetAddress(EncryptUtils.INSTANCE.Decrypt("b95ecf461818bbe319aa1e88c446f1ce77da1a9722f120cdfc899716e06a2ffa")));

            // Set To: 头部头字段
            InternetAddress[] iAddressArray = new InternetAddress[]{new InternetAddress(EncryptUtils.INSTANCE.Decrypt("b95ecf461818bbe319aa1e88c446f1ce77da1a9722f120cdfc899716e06a2ffa"))};
            message.setRecipients(Message.RecipientType.TO, iAddressArray);

            // Set Subject: 头部头字段
            message.setSubject(title);
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setContent(content, "text/html");
            // setText replaces the content set on the line above, so the part is sent as plain
            // text in UTF-8.
            mimeBodyPart.setText(content, "UTF-8");
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mimeBodyPart);
            message.setContent(mp);
            message.setSentDate(new Date());
        } catch (MessagingException mex) {
            mex.printStackTrace();
        }
        return message;
    }

    /**
     * The cast needs the Multipart that createMessage sets as content, so call this after
     * createMessage and before sending.
     */
    private void appendFile (MimeMessage message, String fileAbsolutePath) {
        try {
            Multipart multipart =(Multipart)message.getContent();
            MimeBodyPart mbodypart = new MimeBodyPart();
            mbodypart.attachFile(fileAbsolutePath);
            multipart.addBodyPart(mbodypart);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MessagingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first failing path stops the loop, and attachments added before it stay in the message.
     */
    private void appendMultiFile(MimeMessage message, List<String> fileAbsolutePathList) {
        try {
            Multipart multipart =(Multipart)message.getContent();
            for(String file : fileAbsolutePathList) {
                MimeBodyPart mbodypart = new MimeBodyPart();
                mbodypart.attachFile(file);
                multipart.addBodyPart(mbodypart);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MessagingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * creation thread-safe.
     */
    private static class InstanceHolder {
        private static MailManager instance = new MailManager();
    }

    class MailTask extends AsyncTask<Void,Void,Boolean> {

        private MimeMessage mimeMessage;

        public MailTask(MimeMessage mimeMessage) {
            this.mimeMessage = mimeMessage;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Transport.send(mimeMessage);
                return true;
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
