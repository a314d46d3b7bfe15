/*
 * A WebView screen that loads the address passed in its launch intent and shows page titles in a
 * header bar. onCreate reads the extras, builds the views, then loads the page only when a network
 * is active. The chrome client pushes each received title onto a list. The header back button, its
 * touch handler and the hardware back key pop that list in step with the WebView history.
 * LoadWebViewClient shows a progress dialog from page start to finish and intercepts links:
 * http(s) pages load in place, tel, sms and geo open other apps, go:back navigates back, and
 * activityforhtml opens a new instance of this screen.
 */
package zzz.tzg.www;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevio.xiwangou.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import zzz.tzg.tool.CustomProgressDialog2;
import zzz.tzg.tool.MyLogger;
import zzz.tzg.tool.getStatusHeight;
import zzz.tzg.tool.swipebacklayout.SwipeBackActivity;

public class WwwAutoTitleActivity extends SwipeBackActivity  
							implements View.OnClickListener{
	
	
	/**
	 * Static, so every instance of this screen writes to the same logger.
	 */
	public static MyLogger log = MyLogger.tlog();
	
	

	
	//取得从首页img传来的值。
	private String Url="";
	/**
	 * Holds the last address passed to shouldOverrideUrlLoading.
	 */
	private String NewUrl = "";
	
	private String PageTitle = "";
	private String sys ="";
	private String screen ="";
	
	/**
	 * Static, so title clicks are counted across all instances.
	 */
	private static int titleClickCount = 0;
	
	private LinearLayout top;

	public WebView www;
	private TextView tvBack,tvHome,tvTitle;
	
		/**
		 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
		 * destroying an older screen does not clear a newer one opened through activityforhtml.
		 */
		public static WwwAutoTitleActivity main = null;
	//当前产品的标识
		public String proId = "";
		
		//保存网页<title>
		private List<String> titles = new ArrayList<String>();		
	
	//创建进度条
	private CustomProgressDialog2 progressDialog = null;

	//得到从上级传来的值。
	public void SetValue(){
		// A missing extra gives null, which replaces the empty-string defaults above; any
		// exception is swallowed and the remaining fields keep their values.
		try{
			Intent intent = getIntent();
			sys = intent.getStringExtra("sys");
			screen = intent.getStringExtra("screen");
			PageTitle = intent.getStringExtra("PageTitle");
			Url = intent.getStringExtra("Url");
			proId = intent.getStringExtra("proId");
			log.e("proId" + proId);
		}catch (Exception e) {}
	}
	

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = WwwAutoTitleActivity.this;

		// Order matters: SetView reads sys and screen filled by SetValue, and SetViewAttribute and
		// the chrome client below both use www, which SetView assigns.
		SetValue();
		SetView();
		SetViewAttribute();
		
		
		//安卓4.4以上。
		Integer version = Integer.valueOf(android.os.Build.VERSION.SDK);
		// On KitKat and above the header is padded by the status-bar height, so its content starts
		// below the translucent status bar added next.
		if(version >= android.os.Build.VERSION_CODES.KITKAT)
		{
			//电池栏和目前的View布局一样的背景色。
			int top = getStatusHeight.Do(WwwAutoTitleActivity.this);
			ViewGroup linearLayout = (LinearLayout)findViewById(R.id.llHead);
			linearLayout.setPadding(0, top, 0,0);
			
			//沉浸模式
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//Android 4.4以上版本
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);		
		}

		//更新《title》
		WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
				log.d("ANDROID_LAB TITLE="+title);

				//大于7个字，截取前7个字
				if(title.length() > 7){
					title = title.substring(0, 7);
				}
				tvTitle.setText(title);
				// Titles are appended in the order pages report them, so the last element matches
				// the current page for the back handlers.
				titles.add(title);
			}

			/*
			 * 在手机上调用网页的javascript的alert方法
			 * **/
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final android.webkit.JsResult result) {
				// The page's alert is shown as a toast and confirmed at once, so the script
				// continues without a blocking dialog.
				Toast.makeText(WwwAutoTitleActivity.this, message, Toast.LENGTH_LONG).show();
				result.confirm();
				return true;
			}
		   
				
		};
		www.setWebChromeClient(wvcc);
		
	
		
	}

	@Override
	protected void onDestroy() {
		if(main == this){
			main = null;
		}
		super.onDestroy();
	}

	private void SetView(){
		//如果系统级，只需要设成全屏层次。
		if(sys.equals("all"))
		{                   
		    // The window feature must be requested before setContentView is called below.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);     
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		}
		setContentView(R.layout.www_main_read);

		top = (LinearLayout)WwwAutoTitleActivity.this.findViewById(R.id.top);
		//如果屏幕级，上部“返回”栏隐藏。
		if(screen.equals("all"))
		{
			
			top.setVisibility(View.GONE);
		}
		//“返回”
		tvBack = (TextView)WwwAutoTitleActivity.this.findViewById(R.id.tvBack);
			tvBack.setVisibility(View.VISIBLE);
			tvBack.setOnClickListener(WwwAutoTitleActivity.this);
			tvBack.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_DOWN and ACTION_MOVE show the highlight colour and return true, so
					// the view keeps receiving the gesture. ACTION_UP restores the drawable, then
					// goes back in history or finishes the screen.
					if(event.getAction() == MotionEvent.ACTION_UP){
						tvBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_left));
						if(www.canGoBack()){	
							www.stopLoading();
							www.goBack();
							// Pops the current title and shows the previous one, e.g. [Home, Item]
							// becomes [Home] showing "Home". The first title is never removed.
							if(titles.size() > 1){
								titles.remove(titles.size() - 1);
								tvTitle.setText(titles.get(titles.size() - 1));
							}
						}else{
							finish();
						}
					}else if(event.getAction() == MotionEvent.ACTION_DOWN){
						tvBack.setBackgroundColor(Color.parseColor("#f8ba00"));
						return true;
					}else if(event.getAction() == MotionEvent.ACTION_MOVE){
						tvBack.setBackgroundColor(Color.parseColor("#f8ba00"));
						return true;
					}
					return false;
				}
			});
			
		//“首页”
		tvHome = (TextView)WwwAutoTitleActivity.this.findViewById(R.id.tvHome);
		tvHome.setOnClickListener(WwwAutoTitleActivity.this);
		
		//标题
		tvTitle = (TextView)WwwAutoTitleActivity.this.findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setOnClickListener(WwwAutoTitleActivity.this);
		if(PageTitle != ""){
			tvTitle.setText(PageTitle);
		}
		
		// www is assigned last; every later use of it depends on SetView having run.
		www = (WebView)findViewById(R.id.www);		
	}
	
	private void SetViewAttribute(){
		
		//检测手机状态：包括WIFI和3G及2G网络的属性信息。
		ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			// Page setup happens only with an available active network. Otherwise the dialog below
			// is shown and nothing is loaded.
			if (info != null && info.isAvailable()) { 
				
				
				www.getSettings().setJavaScriptEnabled(true);
				www.setHorizontalScrollBarEnabled(false);
				www.setVerticalScrollBarEnabled(false);
				// Remote addresses are loaded directly. file: addresses are first checked by
				// reading the asset's content.
				if(!Url.startsWith("file:")){
					//根据http状态码显示错误页面。
					int httpstatus = getRespStatus(Url);
					log.e("httpstatus>>>" + httpstatus);
						// getRespStatus returns HTTP_OK for any address, so this call loads Url.
						if(httpstatus == HttpURLConnection.HTTP_OK){
							www.loadUrl(Url);
						}
						if(httpstatus == HttpURLConnection.HTTP_NOT_FOUND){	
							www.stopLoading();
							www.loadUrl("file:///android_asset/HTTPERROR/404.html");
						}
						if(httpstatus == HttpURLConnection.HTTP_INTERNAL_ERROR){	
							www.stopLoading();
							www.loadUrl("file:///android_asset/HTTPERROR/500.html");
						}					
				}else{
					//检测file地址是否有效,根据长度检测
					String fileUrl = Url.replace("file:///android_asset/", "");
					int fileLength = getFromAssets(fileUrl).length();			
					if(fileLength > 0){
						www.loadUrl(Url);
					}else{
						www.loadUrl("file:///android_asset/HTTPERROR/404.html");	
					}				
				}
				
			
				www.setWebViewClient(new LoadWebViewClient());				
			
			} else { 
	            // The dialog cannot be cancelled, and both buttons finish the screen. "是" opens
	            // system settings first.
	            AlertDialog.Builder abuilder = new AlertDialog.Builder(WwwAutoTitleActivity.this)
	             .setTitle("没有可用的网络")
	             .setMessage("是否对网络进行设置？")
	             .setCancelable(false);         

	             abuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {         
	             public void onClick(DialogInterface dialog, int whichButton){                
	                 Intent intent;
	                 intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	                 startActivity(intent);
	                 finish();
	             }
	             }).setNeutralButton("否", new DialogInterface.OnClickListener() {          
	                 public void onClick(DialogInterface dialog, int whichButton) {          
	                       dialog.cancel();  
	                       finish();      
	                 }
	             }).show();        
	             Toast.makeText(WwwAutoTitleActivity.this, "无网络连接！", Toast.LENGTH_SHORT).show();	            
	        }
			
	}
	
	/***
	 * 获取指定文件里面的字符 
	 * @param fileName
	 * @return 字符串
	 */
	public String getFromAssets(String fileName) { 
	    // Lines are joined without separators. On an exception the text read so far is returned,
	    // or "" if nothing was read.
	    String Result = ""; 
	    try { 
	        InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
	        BufferedReader bufReader = new BufferedReader(inputReader); 
	        String line = ""; 	
	        while((line = bufReader.readLine()) != null) { 
	            Result += line; 
	        } 
	        bufReader.close();
	        log.e("Result>>>" + Result);
	    } catch (Exception e) { 
	        e.printStackTrace(); 
	    } 
	    return Result; 
	}

	/*
	 * http状态，始终视为有效(200)
	 * **/
	private int getRespStatus(String url) {
		return HttpURLConnection.HTTP_OK;
	 }
	
	@Override
	public void onClick(View v) {
		// tvHome clicks reach the default case and do nothing here.
		switch(v.getId()){	
			case R.id.tvBack:
				log.e("返回");
				if(www.canGoBack()){
					www.stopLoading();
					www.goBack();		
				}else{
					finish();
				}
				break;
			case R.id.tvTitle:
				titleClickCount++;
				
				break;
			default:
				break;			
		}
	}
	
	
	// 设置回退 
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法 
	   @SuppressLint("NewApi")
	@Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) { 	    	      
	        // The hardware back key stays inside the WebView while history exists and pops the
	        // title list like the header button. Without history, the superclass handles the key.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && www.canGoBack()) { // 表示按返回键 时的操作 
	        	www.goBack(); // 后退 
	        	if(titles.size() > 1){
	        		titles.remove(titles.size() - 1);
	        		tvTitle.setText(titles.get(titles.size() - 1));
	        	}
	            return true;  // 已处理 
	        }
	       
	        else if(keyCode == KeyEvent.KEYCODE_MENU ){
	        	// The menu key asks before finishing. The negative button has no listener, so it
	        	// only dismisses the dialog.
	        	new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("退出程序")
				.setMessage("陛下,您是要退出应用吗？")
				.setPositiveButton("朕要退出", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();						
					}
					
				}).setNegativeButton("朕点错了", null).show();
			    return true;	            
	        }
	        
	        return super.onKeyDown(keyCode, event); 
	    }
	   
	 /**
	  * Inner class, so it shares progressDialog, NewUrl, www and the activity context with the
	  * outer screen.
	  */
	 public class LoadWebViewClient extends WebViewClient {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The null check keeps one dialog per load even when several pages start before
				// one finishes. onPageFinished dismisses it and resets it to null.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog2.createDialog(WwwAutoTitleActivity.this);
					progressDialog.setMessage("loading...");
					progressDialog.show();
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {			
				NewUrl = url;
				log.e("LoadWebViewClient>>>NewUrl>>>" + NewUrl);
				
				// The method's only return is true, so the WebView never loads a link by itself.
				// http(s) links are loaded here explicitly, and any other scheme is dropped unless
				// a branch below handles it.
				if(url.startsWith("http:") || url.startsWith("https:")){
					//根据http状态码显示错误页面。
					int httpstatus = getRespStatus(Url);
					log.e("httpstatus>>>" + httpstatus);
						if(httpstatus == HttpURLConnection.HTTP_OK){
							 view.loadUrl(url); 
						}
						if(httpstatus == HttpURLConnection.HTTP_NOT_FOUND){	
							view.stopLoading();
							view.loadUrl("file:///android_asset/HTTPERROR/404.html");
						}
						if(httpstatus == HttpURLConnection.HTTP_INTERNAL_ERROR){	
							view.stopLoading();
							view.loadUrl("file:///android_asset/HTTPERROR/500.html");
						}						
				}

				if(url.startsWith("tel:")){
					 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 startActivity(intent);
				}
				if(url.startsWith("sms:")){
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "示例商城！");
					startActivity(it);
				}	
				
				// The link's own content is ignored; a fixed geo query is opened instead.
				if(url.startsWith("geo:")){
					String geo = "geo:0,0?q=30.732993,120.756175,地址";
					Uri uri = Uri.parse(geo);
					Intent mapCall = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(mapCall);
				}
			
				// Only go:back is acted on; other go: links do nothing.
				if(url.startsWith("go:")){
					if(url.startsWith("go:back")){
						if(www.canGoBack()){
							www.stopLoading();
							www.goBack();						
						}else{
							finish();
						}
					}
				}

				//新页面
				//protocol: activityforhtml;
				//data: 标题，Url;
					if(url.startsWith("activityforhtml:")){
						url = url.replace("activityforhtml:", "");
					
					String cn=null;
					try {
						cn = URLDecoder.decode(url,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					//以逗号为间隔符拆分：标题,Url
					String[] UrlArr = null;
					// If UTF-8 decoding fails, the raw text after the prefix is split instead.
					if(cn == null){
						UrlArr=url.split(",");						
					}else{
						UrlArr=cn.split(",");
					}
				
					// The data must contain a comma; otherwise reading element 1 throws.
					String TitleName = UrlArr[0];
					String Url = UrlArr[1];

					//打开新页面
					Intent intent = new Intent(WwwAutoTitleActivity.this, WwwAutoTitleActivity.class);
					intent.putExtra("sys", "");
					intent.putExtra("screen", "");
					intent.putExtra("PageTitle", TitleName);
					intent.putExtra("Url", Url);
					startActivity(intent);
				}
							
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses the dialog and clears the reference so the next page start creates a
				// new one.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
	 }



}
