package prinevik;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Request manager. 
 */
public class HttpRequestWorker implements Runnable {

	private String url;  
	private volatile boolean stopped = false;
	private Vector queue = new Vector();

	PrinevikMIDlet midlet;

	/**
	 * Constructor of class.
	 * @param url The URL to which the request shall be sent.
	 */
	public HttpRequestWorker(String url, PrinevikMIDlet midlet) {

		this.url = url;
		this.midlet = midlet;
		// The worker thread starts as soon as the object is built.
		new Thread(this).start();
	}

	
	/**
	 * Request enqueue method.
	 * @param params Additional arguments to be sent as the GET string.
	 */
	public synchronized void enqueue(String params) throws IOException {

		queue.addElement(params);  
		// This wakes the worker if it is waiting in run.
		this.notify();       
	}

	/**
	 * Continuously monitors request queue and send request when found in the queue.
	 */
	public void run() {

		while(!stopped) {       

			String params;

			synchronized(this) {  
				// The loop re-checks the queue after every wake-up. The worker can only return
				// while it is waiting on an empty queue.
				while(queue.size()==0) { 
					try {

						this.wait();  
					} catch (InterruptedException ie) {
					}

					if(stopped) {     
						return;
					}
				}

				params = (String)queue.elementAt(0);
				// Requests are taken in the order they were enqueued.
				queue.removeElementAt(0);
			}

			// The request is sent outside the lock, so enqueue does not block while the network is
			// in use.
			fetchResponse(params);
		} 
	}

	/**
	 * Sends a GET request with the given parameters and passes the response body, or "false" on failure, to the midlet.
	 * @param params the query string
	 */
	private void fetchResponse(String params) {

		HttpConnection connection = null;
		InputStream stream = null;
		int ch;
		long len = -1;
		StringBuffer sb = null;
		String result = null;

		try {

			connection = (HttpConnection) Connector.open(url + "?" + params);

			stream = connection.openInputStream();
			len = connection.getLength();

			if (len > 0) {
				// getLength returns -1 when the length is unknown. Only a known length is used to
				// size the buffer.
				sb = new StringBuffer((int)len);
			} else {
				sb = new StringBuffer();
			}

			while((ch = stream.read()) != -1) {
				// Each byte becomes one char, so only single-byte content comes through unchanged.
				sb.append((char)ch);
			}

			result = sb.toString();

		} catch (Exception e) {
			result = "false";
		} finally {

			if (stream != null) {
				try {
					stream.close();
				} catch(Exception e) {
					// A failed close turns even a fully read body into "false".
					result = "false"; 
				}
			}

			if (connection != null) {
				try {
					connection.close();
				} catch(Exception e) {
					result = "false"; 
				}
			}
		}

		// This runs on the worker thread and receives either the body or "false".
		midlet.setResponse(result);
	}
}
