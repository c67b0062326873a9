/*
 * Fetches a response by HTTP GET on a background thread and hands it to the midlet. The
 * constructor starts the thread, and run keeps calling openConnection while the static flag is
 * set. Either a successful read, through proccessMsg, or any exception clears that flag, so one
 * pass normally ends the loop. A new instance created while the flag is still set launches no
 * thread.
 */
package prinevik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class connect implements Runnable
{
	 private String BaseUrl="http://service.example/u2.aspx?KEY=U&ID=";
	 private HttpConnection connection;
	 private InputStream iStream;
	 private String responseMsg = "";
	 /**
	  * Shared by all instances; it gates thread creation in start and the loop in run.
	  */
	 private static boolean isThreadContinue;
	 private lock_gprs MIDLET;
	 private String msg;

	 public connect(lock_gprs MIDlet,String smsg)
	 {
		  MIDLET = MIDlet;
		  msg=smsg;
		  start();
	 }
	 
	 private void openConnection() throws Exception {
		  try {
			  // Throws exception
			  connection = (HttpConnection) Connector.open(BaseUrl+msg+"&DEVICE="+MIDLET.getAppProperty("Device"));
			  // Throws exception
			  connection.setRequestMethod("GET");
			  iStream = connection.openInputStream();

			  ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			  int rc;
			  // Throws exception
			  while ((rc = iStream.read()) != -1) {
				   // Copies the response one byte at a time until read returns -1 at end of
				   // stream.
				   bStream.write(rc);
			  }
			  // Decodes with the platform default charset.
			  responseMsg = new String(bStream.toByteArray());

			  bStream.close();

			  proccessMsg();

			  System.out.println("msg: "+responseMsg);
		  } 
		  catch (IOException e)
		  {
			  System.out.println(e.toString());
			  throw new Exception(e.toString());
		  } 
		  finally {
				try {
					 if (iStream != null) {
						  iStream.close();
					 }

					 if (connection != null) {
						  connection.close();
					 }
				} catch (IOException e1) {
					 throw new Exception(e1.toString());
				}
		  }
	 }
	 
	 private void proccessMsg(){
	  MIDLET.proccessMsg(responseMsg);
	  // Clearing the flag here makes run exit after this pass.
	  stop();
	 }
	 
	 public void start() {
		  if (!isThreadContinue) {
			   Thread t = new Thread(this);
			   isThreadContinue = true;
			   t.start();
		  }
	 }

	 public static void stop() {
		  if (isThreadContinue) {
			   isThreadContinue = false;
		  }
	 }
	 
	 public void run() {
	  while (isThreadContinue) {
		   try {
			    // Throws exception
			    openConnection();
		   }
		   catch (Exception e) {
			    // Shows the error screen, then stops so the loop does not retry.
			    MIDLET.errorScreen();
			    stop();
		   }
	  }
 	}
}
