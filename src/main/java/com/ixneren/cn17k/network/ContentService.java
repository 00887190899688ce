/*
 * Talks to the book-service backend in two ways. Static helpers request one endpoint each through
 * ConnectUtil with an address from ServerUrls, parse the JSON with ApiJsonParser, and return null
 * when the body is empty or a caught error is swallowed. The instance side builds an Apache
 * HttpClient with a TLS socket factory and uses it in downloadApk. downloadApk streams an APK to
 * external storage and reports progress, completion or failure to a caller-supplied Handler. Each
 * instance also owns a notification-click receiver bound back to itself.
 */
package com.ixneren.cn17k.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixneren.cn17k.beans.AdvertisementBean;
import com.ixneren.cn17k.beans.EarnIntegralAddBean;
import com.ixneren.cn17k.beans.MakeMoneyData;
import com.ixneren.cn17k.shelf.NameValue;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.ApiJsonParser;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

public class ContentService {

	private static final String TAG = ContentService.class.getSimpleName();

	private Context context;
	private long lastClickTime = 0;

	public ContentService(Context c) {
		context = c;

	}

	/**
	 * Plain GET with no parameters. Network and JSON errors are caught and printed, so callers
	 * receive null both for an empty body and for any failure.
	 */
	public static AdvertisementBean fetchAdvertisement() throws UIErrorMsgException {
		AdvertisementBean bean = null;
		String url = ServerUrls.getAdvertUrl();
		try {
			String jsonStr = ConnectUtil.get(url, null);
			LogUtil.e("jdoe", ">>>>>>>>>>>>>>>>>AdvertisementBean load url = " + url);
			if (!TextUtils.isEmpty(jsonStr)) {
				LogUtil.e("rroep", "AdvertisementBean Json String = " + jsonStr);
				bean = ApiJsonParser.parseAdvertisementBean(jsonStr);
			}
		} catch (NetErrorException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static String fetchAutoBuyStatus(String bookId) throws UIErrorMsgException {
		String autoBuy = null;
		// bookId must be non-null, because toString is called on it before any request is made.
		BasicNameValuePair postparams = new BasicNameValuePair("bookid", bookId.toString());
		List<NameValuePair> list = new ArrayList<NameValuePair>(1);
		list.add(postparams);
		try {
			// Posts the single bookid pair. A NetErrorException leaves autoBuy null, so null means
			// either failure or whatever the parser returns for an empty result.
			autoBuy = ApiJsonParser.parseAutoBuy(ConnectUtil.post(ServerUrls.getAutoBuyUrl(), list));
		} catch (NetErrorException e) {
			e.printStackTrace();
		}
		return autoBuy;
	}

	/**
	 * Sends bookid and autobuy as form pairs and returns only the parsed code string, or null if
	 * the post failed.
	 */
	public static String modifyAutoBuy(String bookId, String autoBuySetting) throws UIErrorMsgException {
		String jsonStr = null;
		BasicNameValuePair postparams = new BasicNameValuePair("bookid", bookId.toString());
		BasicNameValuePair modifyparams = new BasicNameValuePair("autobuy", autoBuySetting.toString());
		List<NameValuePair> list = new ArrayList<NameValuePair>(2);
		list.add(postparams);
		list.add(modifyparams);
		try {
			jsonStr = ApiJsonParser.parseCode(ConnectUtil.post(ServerUrls.getModifyAutoBuyUrl(), list));
		} catch (NetErrorException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 
	 * 获取赚取钱详情信息
	 * 
	 * @throws NetErrorException
	 * 
	 */
	public static MakeMoneyData fetchEarnMoneyInfo() throws NetErrorException {
		// Unlike the advertisement and auto-buy helpers, network errors propagate to the caller
		// here. A null or empty body gives a null result.
		MakeMoneyData data = null;
		final String url = ServerUrls.getEarnMoneyInfoUrl();
		final String jsonStr = ConnectUtil.get(url, null);
		LogUtil.e("rroe", "=======jsonStr" + jsonStr);
		if (jsonStr != null && !jsonStr.equals("")) {

			data = ApiJsonParser.parseMakeMoneyDetail(jsonStr);
		}
		return data;
	}

	/**
	 * 上传头像
	 * 
	 * 
	 * @param filePath
	 *            文件路径
	 * @throws UIErrorMsgException
	 */
	public static NameValue uploadHeadPic(String filePath) throws UIErrorMsgException {
		String url = ServerUrls.getUploadHeadPicUrl();
		HashMap<String, String> fileMap = new HashMap<String, String>();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The file path travels as an ordinary parameter named attachment_content, while the file
		// map passed alongside it stays empty.
		paramMap.put("attachment_content", filePath);

		NameValue urlResult = null;
		try {
			urlResult = ApiJsonParser.parseUrlResult(ConnectUtil.postFileList(url, fileMap, paramMap));
		} catch (NetErrorException e) {
			e.printStackTrace();
		}
		return urlResult;
	}

	/**
	 * 获取ReaderDownloadUrl
	 * 
	 * @param chapterIndex
	 * @param bookId
	 * @throws NetErrorException
	 */
	public static Map<String, String> fetchReaderDownloadInfo(String chapterIndex, String bookId)
			throws NetErrorException {
		Map<String, String> map = null;
		final String url = ServerUrls.getReaderDownloadUrl();
		String jsonStr = null;// 返回的Json

		// Both ids must be non-empty; otherwise no request is sent and null is returned, though
		// the log line below still runs with a null body.
		if (!TextUtils.isEmpty(chapterIndex) && !TextUtils.isEmpty(bookId)) {
			// The query is joined unencoded. For example, bookId 12 and chapterIndex 3 give
			// bid=12&cpid=3.
			jsonStr = ConnectUtil.get(url, "bid=" + bookId + "&cpid=" + chapterIndex);
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					map = ApiJsonParser.parseTypeUrlMap(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		LogUtil.e("rroe", "=======jsonStr" + jsonStr);
		return map;
	}

	/**
	 * 赚取Money
	 * 
	 * @param adIndex
	 * @throws NetErrorException
	 */
	public static MakeMoneyData fetchEarnMoney(String adIndex) throws NetErrorException {
		MakeMoneyData data = null;
		final String url = ServerUrls.getEarnMoneyUrl();
		String jsonStr = null;// 返回的Json
		// adIndex is sent under the parameter name adertIndex exactly as spelled.
		jsonStr = ConnectUtil.get(url, "adertIndex=" + adIndex);
		LogUtil.e("rroe", "=======jsonStr" + jsonStr);
		if (!TextUtils.isEmpty(jsonStr)) {
			data = ApiJsonParser.parseMakeMoneyData(jsonStr);
		}

		return data;
	}

	public static Object fetchInstallAppAdvert() throws NetErrorException {
		Object bean = null;
		final String url = ServerUrls.getInstallAppAdvertUrl();
		// Passes an empty parameter string rather than null, and returns the parsed bean as a
		// plain Object.
		final String jsonStr = ConnectUtil.get(url, "");
		if (!TextUtils.isEmpty(jsonStr)) {
			bean = ApiJsonParser.parseEarnIntegralBean(jsonStr);
		}

		return bean;
	}

	public static EarnIntegralAddBean fetchInstallAppKb(String earnInfo) throws NetErrorException {
		EarnIntegralAddBean bean = null;
		final String url = ServerUrls.getInstallAppKbUrl();
		// An empty earnInfo skips the request and returns null.
		if (!TextUtils.isEmpty(earnInfo)) {
			final String jsonStr = ConnectUtil.get(url, "earnInfo=" + earnInfo);
			if (!TextUtils.isEmpty(jsonStr)) {
				LogUtil.e("rroep", "result===" + jsonStr);
				bean = ApiJsonParser.parseEarnIntegralAdd(jsonStr);
			}
		}
		return bean;
	}

	/**
	 * Mutates the caller's params to HTTP/1.1 with UTF-8 content. It registers plain sockets on
	 * port 80 and TlsSocketFactory on 443. If any step of key store or TLS setup throws, it falls
	 * back to a DefaultHttpClient built from the same params, so a client is still returned.
	 */
	public synchronized HttpClient createHttpClient(HttpParams params) {
		DefaultHttpClient client = null;
		if (client == null) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null stream and password initialises an empty key store, which
				// KeyStore requires before the store can be used.
				trustStore.load(null, null);
				SSLContext sslctx = SSLContext.getInstance("TLS");

				TlsSocketFactory sf = new TlsSocketFactory(sslctx, trustStore);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				// A thread-safe connection manager lets one client serve requests from several
				// threads.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
				client = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				e.printStackTrace();
				client = new DefaultHttpClient(params);
			}
		}
		return client;

	}

	/**
	 * 下载apk包
	 * 
	 * @throws IOException
	 */
	public void downloadApk(Handler handler, String apkURL) throws IOException {
		// Without mounted external storage nothing is fetched, and only the failure message is
		// sent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The file name comes from the URL's hashCode, so the same URL always maps to the same
			// path, which the already-complete check relies on. The hash may be negative, giving a
			// name such as -12345.apk.
			String downfilepath = StoragePaths.apkDir + apkURL.hashCode() + ".apk";
			InputStream is = null;
			int downLoadFileSize = 0;

			// 开始设置连接的参数
			HttpParams httpParameters = new BasicHttpParams();
			// Timeouts are in milliseconds: 10 s to connect and 30 s per read.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpclient = createHttpClient(httpParameters);

			HttpGet httpget = new HttpGet(apkURL);
			HttpResponse response;
			try {
				response = httpclient.execute(httpget);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					/* Get file size */
					HttpEntity entity = response.getEntity();
					// HttpEntity reports -1 here when the server sends no length.
					long filesize = entity.getContentLength();
					File fileDown = new File(downfilepath);
					// 已经下载完成
					if (fileDown.exists() && fileDown.getAbsoluteFile().length() == filesize) {// 已经存在
																								// 并且文件大小一致
						Message msg = Message.obtain();
						msg.what = 36873; // 发消息Finish
						msg.obj = downfilepath; // 去一个存放路径
						handler.sendMessage(msg);
						LogUtil.e("downurlresult", ">>>>>>>>>>>>>>>>\u4e0b\u8f7d\u5b8c\u6210\u7ed3\u675f");
						return;
					} else {
						// The declared size becomes both the target byte count for the success
						// check and the divisor for progress.
						downLoadFileSize = (int) filesize;
					}
					is = entity.getContent();
				}

			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			} catch (SocketException e1) {
				e1.printStackTrace();
			}

			FileOutputStream out = null;
			try {
				// Opening the stream truncates any existing partial file, so every download
				// restarts from byte zero.
				out = new FileOutputStream(downfilepath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(36872); // 下载失败
				return;
			}
			BufferedInputStream bis = new BufferedInputStream(is);

			byte[] buf = new byte[1024];
			int ch;
			int length = 0;

			int i = 0;

			// Percentage per byte. For a 2048-byte file it is 100/2048, about 0.0488, so after
			// 1024 bytes result is (int) 50.0 = 50.
			double percent = 100 / (double) downLoadFileSize;
			int result = 0;

			try {
				Log.i("threadStatus", "\u5f00\u59cb\u4e0b\u8f7d");
				while ((ch = bis.read(buf)) != -1) {
					out.write(buf, 0, ch);
					length += ch;
					result = (int) (percent * length);
					Log.i("num", percent + "," + length + "," + result);
					// A progress message goes out roughly every 512 reads of up to 1024 bytes, or
					// as soon as the truncated percentage reaches exactly 100, which keeps message
					// traffic low on large files.
					if (i >= 512 || result == 100) {
						Log.i("time", "time");
						i = 0;

						Message msg = Message.obtain();
						msg.what = 36871; // 下载进度
						msg.obj = result;
						handler.sendMessage(msg);
					}
					i++;
				}

				// All three streams are closed before the success check, on the normal path only.
				out.close();
				bis.close();
				is.close();

				// Success needs a non-zero byte count equal to the declared size. For example,
				// 2048 read of 2048 declared sends the finish message with the path; 2000 of 2048
				// sends failure.
				if (length != 0 && length == downLoadFileSize) {// 下载成功
					Message msg = Message.obtain();
					msg.what = 36873; // 发消息Finish
					msg.obj = downfilepath; // 去一个存放路径
					handler.sendMessage(msg);
					LogUtil.e("downurlresult", ">>>>>>>>>>>>>>>>\u4e0b\u8f7d\u5b8c\u6210\u7ed3\u675f");
				} else {
					LogUtil.e("downurlresult", ">>>>>>>>>>>>>>>>\u4e0b\u8f7d\u5931\u8d25");
					handler.sendEmptyMessage(36872); // 下载失败
				}
			} catch (IOException e) {
				LogUtil.e("downurlresult", ">>>>>>>>>>>>>>>>\u5f02\u5e38\u4e2d\u9014\u7ed3\u675f");
				handler.sendEmptyMessage(36872); // 下载失败
				e.printStackTrace();
			}

		} else {
			LogUtil.e("downurlresult",
					">>>>>>>>>>>>>>>>\u5916\u90e8\u5b58\u50a8\u5361\u4e0d\u5b58\u5728\uff0c\u4e0b\u8f7d\u5931\u8d25\uff01");
			handler.sendEmptyMessage(36872); // 下载失败
		}
	}

	/**
	 * Inner SSLSocketFactory that hands socket creation to its own SSLContext instead of the
	 * superclass's. It is given the empty key store only to satisfy the superclass constructor.
	 */
	public class TlsSocketFactory extends SSLSocketFactory {

		private SSLContext sslContext;

		public TlsSocketFactory(SSLContext sslctx, KeyStore store) throws UnrecoverableKeyException,
				NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
			super(store);

			this.sslContext = sslctx;
			// 使用系统默认的证书校验
			this.sslContext.init(null, null, null);

		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected TLS socket; the connection manager connects it later.
			return this.sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			// Layers TLS over an already connected socket to host:port, closing the underlying
			// socket with it when autoClose is true.
			return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

	}

	/**
	 * Created per instance and given this service as a back-reference.
	 */
	BroadcastReceiver downloadClickReceiver = new DownloadClickReceiver(this);

}
