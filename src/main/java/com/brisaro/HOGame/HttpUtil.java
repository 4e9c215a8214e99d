/*
 * Runs HTTP requests and file downloads on a shared thread pool and reports each outcome to static
 * GameApp callbacks keyed by an integer id. Every request method advances the shared
 * requestCounter, hands a worker to executor and returns the id at once, so results arrive later
 * on a pool thread. postRequest and getRequest use HttpURLConnection and deliver the whole body as
 * one string. downloadPost and downloadGet use the shared AndroidHttpClient, follow redirects, can
 * resume into a temp file and rename it onto the target on success. init must run first, because
 * it creates executor and httpClient, and a caller stops a running download by passing its id to
 * addCompleted.
 */
package com.brisaro.HOGame;

import android.net.http.AndroidHttpClient;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;

public class HttpUtil {
	/**
	 * Shared by both download methods; null until init runs.
	 */
	public static AndroidHttpClient httpClient;
	/**
	 * Runs every request worker; null until init runs.
	 */
	public static ExecutorService executor;
	protected static Handler handler = null;
	/**
	 * Source of request ids for all four request methods; the first id handed out is 2, because
	 * the counter starts at 1 and is incremented before use.
	 */
	public static int requestCounter = 1;
	/**
	 * Ids of downloads the caller asked to stop; only the synchronized helpers below touch it.
	 */
	public static ArrayList<Integer> completedIds = new ArrayList<Integer>();
	/**
	 * Set after the https scheme has been registered on httpClient, so downloadPost registers it
	 * at most once.
	 */
	public static boolean sslRegistered = false;

	/**
	 * Returns 0 when the file is missing, so a resume with no temp file asks for the range from
	 * byte 0.
	 */
	protected static int fileSize(String filename) {
		File file = new File(filename);
		return file.exists() ? (int) file.length() : 0;
	}
	
	public static int postRequest(final String url, final String data) {
		HttpUtil.requestCounter += 1;
		// Keeps ids in 0..65534: after 65534 the counter becomes 65535 % 65535 = 0, and the next
		// call gives 1.
		HttpUtil.requestCounter = HttpUtil.requestCounter % 0xFFFF;
		// Captured as a final local so the worker reports this id even after later calls move the
		// counter.
		final int requestId = HttpUtil.requestCounter;
		
		Thread thread = new Thread() {

			@Override
			public void run() {
				
				try {
					// sleep is the static Thread.sleep, so it pauses whichever pool thread runs
					// this worker, for one millisecond.
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				HttpURLConnection connection = null;

				try {
					URL myUrl = new URL(url);
					connection = (HttpURLConnection) myUrl.openConnection();
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches(false);
					// Redirects are not followed, so a 3xx reply falls into the final else branch
					// and is reported as an error.
					connection.setInstanceFollowRedirects(false);
					connection.setRequestProperty("Connection", "Keep-Alive");

					// Send request
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.connect();
					// getBytes uses the platform default charset; the body must already be
					// form-encoded by the caller.
					connection.getOutputStream().write(data.getBytes());
					connection.getOutputStream().flush();
					connection.getOutputStream().close();

					int status = connection.getResponseCode();

					if (status == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
						StringBuilder out = new StringBuilder();

						char characters[] = new char[1024];
						int read;
						// read returns -1 at end of stream, which ends the loop.
						while ((read = bufferedReader.read(characters)) > 0)
							out.append(characters, 0, read);

						in.close();
						bufferedReader.close();

						String resp = out.toString();
						
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, false, resp);
					}
					else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
						// A 500 is passed on with the error flag false and a fixed body, so the
						// caller finds the failure in the text rather than the flag.
						String resp = "ERROR=MOERROR_SERVER_EXCEPTION;";
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, false, resp);
					}
					else
					{
						// Any other status, like any exception below, reports the error flag true
						// with an empty body.
						String resp = "";
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, true, resp);
					}
				} catch (Exception ex) {
					String resp = "";
					GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, true, resp);
				} finally {
					if (connection != null) {
						// Runs on every path, including after a callback.
						connection.disconnect();
					}
				}
			}
			
		};
		
		// The Thread object is only used as a Runnable; a pool thread calls its run method, and it
		// is never started itself.
		executor.execute(thread);
		return requestId;
	}
	
	public static int downloadPost(final String inUrl, final String postData, final String outFile, final String outTempFile, final boolean resumable) {
		final String tmpFile;
		// https is registered on the client's scheme registry on port 443 only on the first https
		// download.
		if (inUrl.startsWith("https://") && HttpUtil.sslRegistered == false) {
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpUtil.sslRegistered = true;
		}
		
		HttpUtil.requestCounter += 1;
		HttpUtil.requestCounter = HttpUtil.requestCounter % 0xFFFF;
		final int id = HttpUtil.requestCounter;
		// An empty temp name falls back to the target plus ".d", e.g. "pack.zip" gives
		// "pack.zip.d".
		if (outTempFile.length() > 0)
			tmpFile = outTempFile;
		else
			tmpFile = outFile + ".d";
		
		Thread thread = new Thread() {
			public void run() {
				boolean bResume = resumable;
				
				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
		
				int m_status;
				String m_url = inUrl;
				HttpResponse hr = null;
				HttpPost post = null;
				int start = 0;
				int total = 0;
				int loaded = 0;
				InputStream istream;
				
				// break request skips the failure report below and goes on to the copy; a plain
				// break out of the loop lands on the failure callback after it.
				request: {
					int count = 0;
					while (true) {
						try {
							URL url = new URL(m_url);
							// Rebuilding through the multi-argument URI constructor quotes
							// characters that are illegal in a URI, such as spaces, before
							// HttpPost sees them.
							URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
							post = new HttpPost(uri);
						} catch (Exception e) {
							break;
						}
						
						post.addHeader("Content-Type", "application/x-www-form-urlencoded");
						if (bResume == true) {
							// The Range header is sent whenever resuming, even as "bytes=0-" when
							// no partial file exists.
							loaded = fileSize(tmpFile);
							post.addHeader("Range", "bytes=" + loaded + "-");
						}
						
						try {
							post.setEntity(new StringEntity(postData, "UTF-8"));
			                hr = httpClient.execute(post);
			                
							m_status = hr.getStatusLine().getStatusCode();
							if (m_status == HttpURLConnection.HTTP_MOVED_PERM || m_status == HttpURLConnection.HTTP_MOVED_TEMP) {
								// A redirect without Location throws here, which the catch below
								// reports as a failure.
								m_url = hr.getLastHeader("Location").getValue();
								post.abort();
								// give up after five redirects
								if (++count == 5) {
									// Once count reaches 5 the loop is left and the failure
									// callback runs.
									break;
								}
								continue;

							}
							
							// range not satisfiable: drop the partial file and fetch it whole
							if (m_status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
								File f = new File(tmpFile);
								if (f.exists())
									f.delete();
								bResume = false;
								post.abort();
								// The same request object is reused, so it is reset and its Range
								// header removed before being sent again.
								post.reset();
								post.removeHeaders("Range");
								hr = httpClient.execute(post);
							}
			
							int status = hr.getStatusLine().getStatusCode();
			    			// Only 200 and 206 go on; any other code, including one from the retry
			    			// after 416, ends the download as failed.
			    			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
			    				GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
			    				return;
			    			}
			    			
			    			// A 200 carries the whole file, whatever range was asked for: it replaces
			    			// the partial one.
			    			if (status == HttpURLConnection.HTTP_OK) {
			    				bResume = false;
			    				loaded = 0;
			    			}
			    			HttpEntity ht = hr.getEntity();

			    			start = loaded;
			    			// Total is bytes on disk plus bytes still coming: with 4000 bytes kept
			    			// and a 206 of Content-Length 6000, start is 4000 and total is 10000.
			    			total = (int) ht.getContentLength() + loaded;
			    			
			    			istream = ht.getContent();
							break request;
						} catch (Exception e) {
							GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
							return;
						}
					}
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
					return;
				}

				try {
					// Appends only when still resuming; after a 200 or a 416 the temp file is
					// overwritten from the start.
					FileOutputStream output = new FileOutputStream(tmpFile, bResume);
					byte data[] = new byte[16*1024];
					while (true) {
						// Each read asks for at most 0x10 bytes, and progress is reported after
						// every read.
						int count = istream.read(data, 0, 0x10);
						if (count == -1) {
							break;
						}
						output.write(data, 0, count);
						start += count;
						GameApp.ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(id, total, start);
						// the download was cancelled
						if (isCompleted(id) == true) {
							output.flush();
					        output.close();
					        istream.close();
							post.abort();
							
							// The id is removed so a later request that gets the same id after the
							// counter wraps does not look stopped.
							removeCompleted(id);
							GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
							return;
						}
					}
					output.flush();
			        output.close();
			        istream.close();

					// The error flag is the inverse of the rename result, so a download that
					// arrived but could not be renamed still counts as failed.
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, !renameFile(tmpFile, outFile));
					return;
				} catch (IOException e) {
					if (post != null)
						post.abort();
					
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
					return;
				}
				
			}
		};
		
		executor.execute(thread);
		return id;
	}

	/**
	 * Same flow as downloadPost but with GET; isNative picks between the ncallback_ functions and
	 * GameApp.onDownloadResult and updateDownloadProgress.
	 */
	public static int downloadGet(final String inUrl, final String postData, final String outFile, final String outTempFile, final boolean resumable, final boolean isNative) {
		final String tmpFile;
		if (inUrl.startsWith("https://") && HttpUtil.sslRegistered == false) {
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpUtil.sslRegistered = true;
		}
		
		
		httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpUtil.requestCounter += 1;
		HttpUtil.requestCounter = HttpUtil.requestCounter % 0xFFFF;
		final int id = HttpUtil.requestCounter;
		if (outTempFile.length() > 0)
			tmpFile = outTempFile;
		else
			tmpFile = outFile + ".d";
		
		Thread thread = new Thread() {
			public void run() {
				boolean bResume = resumable;

				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
		
				int m_status;
				String m_url = inUrl;
				HttpResponse hr = null;
				HttpGet get = null;
				int start = 0;
				int total = 0;
				int loaded = 0;
				InputStream istream;
				
				request: {
					int count = 0;
					while (true) {
						try {
							URL url = new URL(m_url+postData);
							URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
							get = new HttpGet(uri);
						} catch (Exception e) {
							break;
						}

						get.addHeader("Content-Type", "application/x-www-form-urlencoded");
						if (bResume == true) {
							loaded = fileSize(tmpFile);
							// Unlike downloadPost, no Range header is sent when nothing is on disk
							// yet.
							if (loaded != 0)
								get.addHeader("Range", "bytes=" + loaded + "-");
						}
						
						try {
			                hr = httpClient.execute(get);
			                
							m_status = hr.getStatusLine().getStatusCode();
							if (m_status == HttpURLConnection.HTTP_MOVED_PERM || m_status == HttpURLConnection.HTTP_MOVED_TEMP) {
								m_url = hr.getLastHeader("Location").getValue();
								get.abort();
								// give up after five redirects
								if (++count == 5) {
									break;
								}
								continue;

							}
							
							// range not satisfiable: drop the partial file and fetch it whole
							if (m_status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
								File f = new File(tmpFile);
								if (f.exists())
									f.delete();
								bResume = false;
								// loaded is cleared so start and total count from zero for the
								// whole-file retry.
								loaded = 0;
								get.abort();
								get.reset();
								get.removeHeaders("Range");
								hr = httpClient.execute(get);
							}
			
							int status = hr.getStatusLine().getStatusCode();
			    			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
			    				get.abort();
			    				if (isNative == true)
			    					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
			    				else
			    					GameApp.onDownloadResult(id, outFile, true);
			    				return;
			    			}
			    			
			    			// A 200 carries the whole file, whatever range was asked for: it replaces
			    			// the partial one.
			    			if (status == HttpURLConnection.HTTP_OK) {
			    				bResume = false;
			    				loaded = 0;
			    			}
			    			HttpEntity ht = hr.getEntity();

			    			start = loaded;
			    			total = (int) ht.getContentLength() + loaded;
			    			
			    			istream = ht.getContent();
							break request;
						} catch (Exception e) {
							// Exceptions here fall through to the shared failure path below, which
							// also aborts the request.
							break;
						}
					}
					if (get != null)
						get.abort();
					if (isNative == true)
						GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
					else
						GameApp.onDownloadResult(id, outFile, true);
					return;
				}

				try {
					// Creates the temp file's directories before opening it.
					new File(tmpFile).getParentFile().mkdirs();
					FileOutputStream output = new FileOutputStream(tmpFile, bResume);
					
					byte data[] = new byte[16*1024];
					while (true) {
						// Reads up to the full 16 KiB buffer per call.
						int count = istream.read(data, 0, 0x4000);
						if (count == -1) {
							// stream ended before the expected length
							if( start < total ){
								output.flush();
						        output.close();
						        istream.close();
								get.abort();
								if (isNative == true)
									GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
								else
									GameApp.onDownloadResult(id, outFile, true);
								return;
							}
							break;
						}
						output.write(data, 0, count);
						start += count;
						// Progress goes to the native callback or to
						// GameApp.updateDownloadProgress with the same total and running count.
						if (isNative == true)
							GameApp.ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(id, total, start);
						else
							GameApp.updateDownloadProgress(id, total, start);
						// the download was cancelled
						if (isCompleted(id) == true) {
							output.flush();
					        output.close();
					        istream.close();
							get.abort();
							
							removeCompleted(id);
							if (isNative == true)
								GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
							else
								GameApp.onDownloadResult(id, outFile, true);

							return;
						}
					}
					output.flush();
			        output.close();
			        istream.close();

					boolean renameFailed = !renameFile(tmpFile, outFile);
					if (isNative == true)
						GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, renameFailed);
					else
						GameApp.onDownloadResult(id, outFile, renameFailed);
					return;
				} catch (IOException e) {
					if (get != null)
						get.abort();
					
					if (isNative == true)
						GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(id, true);
					else
						GameApp.onDownloadResult(id, outFile, true);
					return;
				}
				
			}
		};
		
		executor.execute(thread);
		return id;
	}
	
	/**
	 * A plain GET with no body; isNative picks between the ncallback_ function and
	 * GameApp.onServerResponse.
	 */
	public static int getRequest(final String url, final boolean isNative) {
		HttpUtil.requestCounter += 1;
		HttpUtil.requestCounter = HttpUtil.requestCounter % 0xFFFF;
		final int requestId = HttpUtil.requestCounter;
		
		Thread thread = new Thread() {

			@Override
			public void run() {

				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				HttpURLConnection connection = null;

				try {
					URL myUrl = new URL(url);
					connection = (HttpURLConnection) myUrl.openConnection();
					connection.setRequestProperty("Connection", "Keep-Alive");

					connection.connect();

					int status = connection.getResponseCode();

					if (status == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
						StringBuilder out = new StringBuilder();

						char characters[] = new char[1024];
						int read;
						while ((read = bufferedReader.read(characters)) > 0)
							out.append(characters, 0, read);

						in.close();
						bufferedReader.close();

						String resp = out.toString();
						if(isNative == true)
							GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, false, resp);
						else
							GameApp.onServerResponse(requestId, false, resp);
					}
					else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
						// A 500 gives native callers the fixed error text with the flag false, and
						// others the flag true with an empty body.
						if(isNative == true){
							String resp = "ERROR=MOERROR_SERVER_EXCEPTION;";
							GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, false, resp);
						}
						else
							GameApp.onServerResponse(requestId, true, "");
					}
					else {
						if(isNative == true){
							GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, true, "");
						}
						else
							GameApp.onServerResponse(requestId, true, "");
					}
				} catch (Exception ex) {
					if(isNative == true)
						GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, true, "");
					else
						GameApp.onServerResponse(requestId, true, "");
					// Printed after the callback, so the caller is told before the trace is
					// written.
					ex.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			
		};
		
		executor.execute(thread);
		return requestId;
	}

	public static void init() {
		// new Handler() binds to the calling thread's Looper and throws on a thread without one.
		handler = new Handler();
		// A cached pool creates threads as needed, so downloads do not wait for each other.
		executor = Executors.newCachedThreadPool();
		httpClient = AndroidHttpClient.newInstance("Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
	}

    /**
     * Marks a download to stop; the running loop sees it after its next chunk and reports failure.
     */
    public static synchronized void addCompleted(int id) {
		if (HttpUtil.completedIds.contains(id) == false)
			HttpUtil.completedIds.add(id);
	}

    /**
     * Synchronized with addCompleted and removeCompleted, since the caller's thread and pool
     * threads share the list.
     */
    protected static synchronized Boolean isCompleted(int id) {
		if (HttpUtil.completedIds.contains(id) == true)
			return true;
		return false;
	}

	/**
	 * Only the client is closed; the executor and the stop list stay as they are.
	 */
	public static void close() {
		if (HttpUtil.httpClient != null )
			HttpUtil.httpClient.close();
	}

	/**
	 * Any existing target is deleted first so the temp file can take its name. Returns whether the
	 * temp file now stands under the new name.
	 */
	protected static boolean renameFile(String oldName, String newName) {
		// Any exception from the delete or rename turns into false.
		try {
			File f = new File(newName);
			if (f.exists())
				f.delete();
			
			File f1 = new File(oldName);
			// renameTo reports failure by returning false rather than throwing.
			return f1.renameTo(new File(newName));
		} catch (Exception e) {
			return false;
		}
	}
	
	protected static synchronized void removeCompleted(int id) {
		if (HttpUtil.completedIds.contains(id) == true) {
			// Boxing the id makes this remove by value; remove(int) would remove by index instead.
			HttpUtil.completedIds.remove(new Integer(id));
		}
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing HttpUtil object.
	 */
	public class Request{
		int status;
		String url;
		int total;
		String message;
		String path;	
	}
}
