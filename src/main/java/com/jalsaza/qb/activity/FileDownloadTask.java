/*
 * Downloads a file off the main thread and then opens it with a viewer chosen from its extension.
 * onPreExecute shows a start toast. doInBackground fetches the first URL and hands the stream to
 * the activity's saveFile. Given the file name, onPostExecute shows a completion toast and fires
 * an ACTION_VIEW intent. A bad name, a non-200 response or any exception yields null, and the task
 * then ends without a message.
 */
package com.jalsaza.qb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FileDownloadTask extends AsyncTask<String, Void, String>{
	final WebSiteActivity activity;
	
	
	@Override
	protected final String doInBackground(String... params) {
		return downloadFile(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			activity.showToast("下载完成");
			File file=new File(activity.downloadDir,result);
			Log.i("tag", "Path="+file.getAbsolutePath());
			Uri uri=Uri.fromFile(file);
			String name=file.getName();
			String suffix=name.substring(name.lastIndexOf(".")+1, name.length()).toLowerCase();
			String type="*/*";
			if(suffix.equals("pdf")){
				type="application/pdf";
			}else if(suffix.equals("m4a")||suffix.equals("mp3")||suffix.equals("mid")||suffix.equals("xmf")||suffix.equals("ogg")||suffix.equals("wav")){
				type="audio/*";
			}else if(suffix.equals("3gp")||suffix.equals("mp4")){
				type="video/*";
			}else if(suffix.equals("jpg")||suffix.equals("gif")||suffix.equals("png")||suffix.equals("jpeg")||suffix.equals("bmp")){
				type="image/*";
			}else if(suffix.equals("apk")){
				type="application/vnd.android.package-archive";
			}
			Log.i("tag", "type="+type);
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, type);
			activity.startActivity(intent);
		}
	}

	@Override
	protected final void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showToast("开始下载");
	}
	public FileDownloadTask(WebSiteActivity activity){
		this.activity=activity;
	}
	// downloads the file unless it already exists; returns its name, or null on failure
	private String downloadFile(String... url){
		String result=null;
		String downloadUrl=url[0];
		// Take the last path segment, URL-decode it, then keep only its final name part, so a
		// decoded slash leaves just what follows it: "b%2Fc.pdf" decodes to "b/c.pdf" and yields
		// "c.pdf".
		String name=new File(URLDecoder.decode(downloadUrl.substring(downloadUrl.lastIndexOf("/")+1))).getName();
		// Empty, "." and ".." give no usable file name, so the task returns null at once.
		if(name.length()==0||name.equals(".")||name.equals("..")){
			return null;
		}
		try {
			File dir=Environment.getExternalStorageDirectory();
			File file=new File(dir, name);
			// A file of the same name already in external storage is reused without a request.
			if(file.exists()){
				result=name;
			}else{
				HttpGet get=new HttpGet(downloadUrl);
				HttpClient client=new DefaultHttpClient();
				try{
					HttpResponse response=client.execute(get);
					// Only a 200 status saves the body; any other status leaves result null.
					if(HttpStatus.SC_OK==response.getStatusLine().getStatusCode()){
						HttpEntity entity=response.getEntity();
						InputStream inputStream=entity.getContent();
						try{
							activity.saveFile(name, inputStream);
						}finally{
							inputStream.close();
						}
						result=name;
					}
				}finally{
					// The connection manager is shut down whether the request succeeds or throws.
					client.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
