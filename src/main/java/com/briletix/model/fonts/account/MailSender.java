/*
 * Builds an HTML email from a title and body and sends it over authenticated SMTP on a background
 * AsyncTask. sendMail builds the MimeMessage on the calling thread, then hands it to SendMailTask,
 * whose doInBackground calls Transport.send. The account name, password and addresses are kept
 * encrypted and passed through EncryptUtils.Decrypt where needed. Failures at build or send time
 * are only printed, so callers get no result.
 */
package com.briletix.model.fonts.account;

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

public class MailSender {
    private static final String SMTP_SERVER = "smtp.mxhichina.com";
    private static final String HOST_PROPERTY = "mail.smtp.host";
    private static final String AUTH_PROPERTY = "mail.smtp.auth";
    private static final String TRUE_VALUE = "true";

    private MailSender() {

    }

    /**
     * The JVM initializes MailSenderHolder once, on first access, so the single instance is
     * created lazily without explicit locking.
     */
    public static MailSender getInstance() {
        return MailSenderHolder.INSTANCE;
    }

    /**
     * Returns before sending completes; success or failure never reaches the caller.
     */
    public void sendMail(String title, String body) {
        MimeMessage message = buildMessage(title, body);
        new SendMailTask(message).execute();
    }

    /**
     * The user name and password are decrypted each time the session asks for authentication.
     */
    private Authenticator createAuthenticator() {
        return new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(
                        EncryptUtils.INSTANCE.Decrypt("b9506872b5eec0758e8c89dc4498de0264a8e8cabbe71d678b97ff284c8bd334"),
                        EncryptUtils.INSTANCE.Decrypt("36f0cc2ba2ed2f3955587dd9f32c5ca7ebdaff6fa0012f4aa43d85d5d65b3338")
                );
            }
        };
    }

    private MimeMessage buildMessage(String title, String body) {
        // These are the process-wide system properties, so the host and auth settings stay set for
        // any other JavaMail use in the process.
        Properties props = System.getProperties();
        props.put(HOST_PROPERTY, SMTP_SERVER);
        props.put(AUTH_PROPERTY, TRUE_VALUE);

        Session s = Session.a(props, createAuthenticator());
        MimeMessage message = new MimeMessage(s);
        try {
            // Set From: header field of the header.
            message.setFrom(new InternetAddress(
                    EncryptUtils.INSTANCE.Decrypt("b9506872b5eec0758e8c89dc4498de0264a8e8cabbe71d678b97ff284c8bd334")
            ));

            // Set To: header field of the header.
            InternetAddress[] receivers = {
                    new InternetAddress(EncryptUtils.INSTANCE.Decrypt("b9506872b5eec0758e8c89dc4498de0264a8e8cabbe71d678b97ff284c8bd334")),
            };
            // The sender and the single recipient are built from the same encrypted value.
            message.setRecipients(Message.RecipientType.TO, receivers);

            // Set Subject: header field
            message.setSubject(title);

            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // The setText call after this replaces the content, so the part ends up as HTML text
            // in UTF-8.
            messageBodyPart.setContent(body, "text/html");
            messageBodyPart.setText(body, "UTF-8", "html");//可以指定字符集

            // Create a multipart message
            Multipart multipart = new MimeMultipart();

            // Set text message part
            multipart.addBodyPart(messageBodyPart);

            // Send the complete message parts
            message.setContent(multipart);

            // Set the Date: header
            message.setSentDate(new Date());

        } catch (MessagingException me) {
            // On failure the message is still returned, possibly without subject or body, and
            // SendMailTask will try to send it as it is.
            me.printStackTrace();
        }
        return message;
    }

    private void attachFile(MimeMessage message, String filePath) {
        try {
            Multipart multipart = (Multipart) message.getContent();
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.attachFile(filePath);
            multipart.addBodyPart(messageBodyPart);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException me) {
            me.printStackTrace();
        }
    }

    private void attachFiles(MimeMessage message, List<String> fileList) {
        try {
            Multipart multipart = (Multipart) message.getContent();
            MimeBodyPart messageBodyPart;
            for (String filePath : fileList) {
                messageBodyPart = new MimeBodyPart();
                messageBodyPart.attachFile(filePath);
                multipart.addBodyPart(messageBodyPart);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException me) {
            me.printStackTrace();
        }
    }

    /**
     * Holds one built message; sendMessage returns true only when Transport.send finishes without
     * a MessagingException.
     */
    class SendMailTask extends AsyncTask<Void, Void, Boolean> {
        private MimeMessage message;

        public SendMailTask(MimeMessage message) {
            this.message = message;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return sendMessage(params);
        }

        protected Boolean sendMessage(Void... params) {
            try {
                // Send message
                Transport.send(message);

                // Send Complete
                return true;
            } catch (MessagingException me) {
                me.printStackTrace();
            }

            // Send Failed
            return false;
        }
    }

    private static class MailSenderHolder {
        private static MailSender INSTANCE = new MailSender();
    }
}
