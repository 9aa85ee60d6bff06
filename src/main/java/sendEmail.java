/*
 * Mails a report file as an attachment over SMTP on a background thread, one send at a time across
 * the application. The constructor waits in start until the shared Util.Sending flag is clear,
 * claims the flag and starts the thread. run builds a message with a text part and the attachment
 * and sends it with STARTTLS and authentication. stop deletes the attachment and clears the flag;
 * it runs after a successful send, after a message-building error and from the delivery callbacks.
 * On a connect or send failure the flag is cleared but the file is kept.
 */
import com.sun.mail.smtp.SMTPTransport;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class sendEmail implements Runnable, ConnectionListener, TransportListener  {
	Utilities Util;
	Thread thread;
	String toMail,Fname="";
	/**
	 * Construction does not return until the send slot is free, because start is called here.
	 */
	sendEmail(Utilities Util,String mail,String Fname) {
		this.Util=Util;
		this.toMail=mail;
		this.Fname=Fname;
		start();
	}
	public void start() {
		// Loops until no other send holds Util.Sending; the check and set happen under the Util
		// lock, so two senders cannot both claim the flag.
		while (true) {
			synchronized (Util) {
				if (!Util.Sending) {
					Util.Sending=true;
					break;
				}
			}
		}
		thread=new Thread(this);
		thread.start();
	}
	/**
	 * Deletes the file and clears the flag, so a start that is waiting can proceed.
	 */
	public void stop() {
		File f=new File(Fname);
		f.delete();
		Util.Sending=false;
		thread=null;
	}
	public void run() {
		String  from = "reporter"; // sender email id
		// The server comes from the mail.smtp.host and mail.smtp.port settings when they are set.
		String host = System.getProperty("mail.smtp.host", "smtp.gmail.com"); // smtp server
		String mText="Report setnt by:"+Util.GetParam(1)+"\n"; // email body 
		String subject = "ACCOUNTS REPORT"; // email subject 
		String authUsr="SMTP_USER", authPass="SMTP_PASSWORD";
		String attachmentPath=Fname;
		Util.Sending=true;
		// Get system properties
		Properties props = System.getProperties();
		// Setup mail server
		props.put("mail.smtp.host", host);
		// An existing port setting is kept, otherwise 587. These puts write into the JVM-wide
		// system properties, so later sessions see them too.
		props.put("mail.smtp.port", props.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.auth", "true");

		// Get session
		Session session = Session.getInstance(props, null);

		// Define message
		MimeMessage message = new MimeMessage(session);
		try {
			message.setFrom(new InternetAddress(from));
			// A malformed address throws a MessagingException here and lands in the outer handler,
			// which deletes the file and shows message 186.
			InternetAddress toAddress = new InternetAddress(toMail);

			message.setRecipients(Message.RecipientType.TO, new InternetAddress[]{toAddress});
			message.setSubject(subject);
			

			//MimeBodyParts
			MimeBodyPart mbpText = new MimeBodyPart();
			mbpText.setText(mText);

			MimeBodyPart mbpAttach = new MimeBodyPart();
			FileDataSource file = new FileDataSource(attachmentPath);
			mbpAttach.setDataHandler(new DataHandler(file));
			// The attachment is named with the file's name, without its directory.
			mbpAttach.setFileName(file.getName());

			
			Multipart multipart = new MimeMultipart();			
			multipart.addBodyPart(mbpText);
			multipart.addBodyPart(mbpAttach);
			
			message.setContent(multipart);
			
			// Set date
			message.setSentDate(new Date());

			// Send message
			SMTPTransport t =
				(SMTPTransport) session.getTransport("smtp");
			try {
				// Any failure while connecting or sending is caught below. The transport is
				// closed, the flag cleared and message 186 shown, and the file stays on disk.
				t.connect(host, authUsr, authPass);
				t.sendMessage(message, message.getAllRecipients());
				t.close();
				stop();
			} catch (Exception e) {
				try {
					t.close();
				} catch (MessagingException ce) {
				}
				Util.Sending=false;
				Util.showError(Util.get_umsg(186));			
			}
		} catch (MessagingException mex) {
			// Errors while building the message are printed, along with the chained
			// exception, and shown to the user as message 186.
			mex.printStackTrace();
			Exception ex = null;
			// getNextException returns the wrapped cause, if there is one, so it is printed as
			// well.
			if ((ex = mex.getNextException()) != null) {
				ex.printStackTrace();
			}
			stop();
			Util.showError(Util.get_umsg(186));
		}
	}
	public void opened(ConnectionEvent e) {
		System.out.println(">>> ConnectionListener.opened()");
	}

	public void disconnected(ConnectionEvent e) {
		System.out.println(">>> ConnectionListener.dissconnect()");
	}

	public void closed(ConnectionEvent e) {
		System.out.println(">>> ConnectionListener.closed()");
	}

	/**
	 * Logs each accepted address, then shows message 187 and calls stop.
	 */
	public void messageDelivered(TransportEvent e) {
		System.out.print(">>> TransportListener.messageDelivered().");

		System.out.println(" Valid Addresses:");
		Address[] addresses = e.getValidSentAddresses();
		if (addresses != null) {
			for (int index = 0; index < addresses.length; index++) {
				System.out.println("    " + addresses[index]);
			}
		}
		Util.showError(Util.get_umsg(187));
		stop();
	}

	/**
	 * Logs each rejected address, then shows message 188 and calls stop.
	 */
	public void messageNotDelivered(TransportEvent e) {
		System.out.print(">>> TransportListener.messageNotDelivered().");

		System.out.println(" Invalid Addresses:");
		Address[] addresses = e.getInvalidAddresses();
		if (addresses != null) {
			for (int index = 0; index < addresses.length; index++) {
				System.out.println("    " + addresses[index]);
			}
		}
		Util.showError(Util.get_umsg(188));
		stop();
	}   
	/**
	 * Partial delivery shows no message; it only deletes the file and clears the flag.
	 */
	public void messagePartiallyDelivered(TransportEvent e){
		stop();
	}
	
}
