/*
 * Shows a web page in a swipe-back screen whose address, title and full-screen options come from
 * launch intent extras, so SetValue must run before SetView, and SetView before SetViewAttribute.
 * If a network is available it loads the address: a bundled asset only when its file has content,
 * otherwise an error page from the assets. LoadWebViewClient then takes every link tap, loading
 * http and https pages in the same view and handing tel, sms and geo links to other apps. It shows
 * a progress dialog while a page loads. The back control, the back key and go:back links step
 * through the view's history and close the screen when there is none.
 */
package zzz.tzg.www;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevio.xiwangou.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import zzz.tzg.tool.CustomProgressDialog2;
import zzz.tzg.tool.MyLogger;
import zzz.tzg.tool.swipebacklayout.SwipeBackActivity;

@SuppressLint("JavascriptInterface") 
public class WwwNoAutoTitleActivity extends SwipeBackActivity implements View.OnClickListener
{	
	public static MyLogger log=MyLogger.tlog();
	/**
	 * Static, so the count of title taps is shared by every instance and kept after one closes.
	 */
	private static int clickCount=0;
	public static WwwNoAutoTitleActivity main=null;
	
	private LinearLayout top;
	private TextView tvBack;
	private TextView tvHome;
	private TextView tvTitle;
	public  WebView  www;	
	
	//网址
	private String Url="";
	/**
	 * Set to the last address intercepted by LoadWebViewClient, where it is only logged.
	 */
	private String NewUrl="";
	private String PageTitle="";
	//参数
	private String sys="";
	private String screen="";
	/**
	 * 加载进度条
	 */
	private CustomProgressDialog2 progressDialog = null;
	
	/**
	 * Reads the extras; getStringExtra gives null for a missing key, so the launching intent must
	 * carry sys and screen, or SetView's equals calls throw.
	 */
	public void SetValue()
	{
		try 
		{
			sys=this.getIntent().getStringExtra("sys");
			screen=this.getIntent().getStringExtra("screen");
			PageTitle=this.getIntent().getStringExtra("PageTitle");
			Url=this.getIntent().getStringExtra("Url");
		} 
		catch (Exception e) {}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept in a static field so other code can reach the live page; it points to the last
		// created instance until that one is destroyed.
		main=this;
        SetValue();
		SetView();
		SetViewAttribute();
	}
	@Override
	protected void onDestroy()
	{
		if(main==this)
		{
			main=null;
		}
		super.onDestroy();
	}
	
	private void SetView()
	{
		if(sys.equals("all"))
		{
			// Window features must be requested before setContentView, so this runs ahead of
			// inflating the layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 设置全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.www_main_read);
		top=(LinearLayout)findViewById(R.id.top);
		// screen "all" hides the top bar, while sys "all" removes the system title and status bar;
		// the two are independent.
		if(screen.equals("all")){top.setVisibility(View.GONE);}
		tvBack=(TextView)findViewById(R.id.tvBack);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(this);
		tvBack.setOnTouchListener(new View.OnTouchListener()

		{
			public boolean onTouch(View v, MotionEvent event)

			{
				// ACTION_UP resets the background and acts as the click: steps back, or closes the
				// page when there is no history.
				if (event.getAction() == MotionEvent.ACTION_UP)

				{
					tvBack.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.toolbar_left));
					onClick(v);

				}

				else if (event.getAction() == MotionEvent.ACTION_DOWN)

				{
					tvBack.setBackgroundColor(Color.parseColor("#f8ba00"));

					// Consuming DOWN and MOVE keeps this listener getting the rest of the gesture
					// while the pressed colour is shown.
					return true;

				}

				else if (event.getAction() == MotionEvent.ACTION_MOVE)

				{
					tvBack.setBackgroundColor(Color.parseColor("#f8ba00"));

					return true;

				}

				return false;

			}

		});
		tvHome=(TextView)findViewById(R.id.tvHome);
		tvHome.setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setOnClickListener(this);
		if(PageTitle!=""){tvTitle.setText(PageTitle);}
		www=(WebView)findViewById(R.id.www);
	}
	
	@SuppressLint("JavascriptInterface") 
	private void SetViewAttribute()
	{
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);      
        // getActiveNetworkInfo returns null when no network is active, which takes the dialog
        // branch.
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) 
        {
			www.getSettings().setJavaScriptEnabled(true);
			www.setHorizontalScrollBarEnabled(false);
			www.setVerticalScrollBarEnabled(false);
			
			www.setWebChromeClient(new WebChromeClient()
			{
				@Override  
				public boolean onJsAlert(WebView view, String url, String message,  JsResult result)
				{
					 return super.onJsAlert(view, url, message, result);
				}
			});
		
			// Any address not starting with "file:" is treated as remote and goes through the
			// status check.
			if(!this.Url.startsWith("file:"))
			{
				// getRespStatus always yields HTTP_OK here, so the address is loaded directly.
				int httpstatus=getRespStatus(this.Url);
				log.e("httpstatus>>>"+httpstatus);
				if(httpstatus==HttpURLConnection.HTTP_OK)
				{
					this.www.loadUrl(this.Url);
				}
				if(httpstatus==HttpURLConnection.HTTP_NOT_FOUND) 
				{
					www.stopLoading();
					www.loadUrl("file:///android_asset/HTTPERROR/404.html");
				}	
				if(httpstatus==HttpURLConnection.HTTP_INTERNAL_ERROR) 
				{
					www.stopLoading();
					www.loadUrl("file:///android_asset/HTTPERROR/500.html");
				}
			}
			else
			{
				String fileUrl=this.Url.replace("file:///android_asset/", "");
				// getFromAssets returns an empty string when the file cannot be opened, so a
				// missing or empty asset shows the 404 page; since line breaks are dropped, a file
				// of only blank lines also counts as 0.
				int fileLength=getFromAssets(fileUrl).length();
				if(fileLength>0){this.www.loadUrl(this.Url);}
				else{this.www.loadUrl("file:///android_asset/HTTPERROR/404.html");}
			}
			this.www.setWebViewClient(new LoadWebViewClient());
        }
        else 
        {
        	// Not cancelable, so the user must pick a button; both buttons close this screen.
        	AlertDialog.Builder builder = new AlertDialog.Builder(this)
    								.setTitle("没有可用的网络")
    								.setMessage("是否对网络进行设置？")
                                    .setCancelable(false);
    		builder.setPositiveButton("是", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int whichButton)
    			{
    				startActivity(new Intent(Settings.ACTION_SETTINGS));
    				finish();
    				
    			}
    		})
    		.setNeutralButton("否", new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int whichButton)
    			{
    				dialog.cancel();
    				finish();
    			}
    		}).show();
			// The toast is shown at the same time as the dialog, not after a choice.
			Toast.makeText(this, "无网络连接！", Toast.LENGTH_SHORT).show(); 
		}
	}
	
	 /**
	  * Joins the lines with no separator, so "a\nb" reads back as "ab"; any read error is printed
	  * and the text read so far is returned.
	  */
	 public  String getFromAssets(String fileName)
	 {
	    	String Result="";
	    	try 
	    	{
	    		InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line="";
				while((line = bufReader.readLine())!=null)
				{
			        Result+=line; 
			    }  
				bufReader.close();
				log.e("Result>>>"+Result);
			} 
			catch (Exception e) {e.printStackTrace();} 
	    	return Result;
	 }
	/**
	 * Does not contact the address; it returns HTTP_OK for every input.
	 */
	private int getRespStatus(String url)
	{
		return HttpURLConnection.HTTP_OK;
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.tvBack:
			log.e("返回");
        	// Stopping the current load first keeps it from finishing over the page being returned
        	// to.
        	if(www.canGoBack())
        	{
        		www.stopLoading();
        		www.goBack();
        	}
        	else{finish();}
			break;
		case R.id.tvTitle:
			clickCount++;
			break;
		default:
			break;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public  boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag=true;
		// With no history the key goes to the superclass, which by default closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && www.canGoBack())
	    {
			//返回,打开上一个页面
			www.goBack();
	    }
		else if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			 // The menu key asks for confirmation before finishing, and flag stays true so the key
			 // counts as handled.
			 new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT) 
		        .setTitle("退出程序")  
		        .setMessage("主子,您是要退出应用吗？")  
		        .setPositiveButton("朕要退出", new DialogInterface.OnClickListener() 
		        {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) 
		            {  
		            	finish();  
		            }  
		        })
		        .setNegativeButton("朕点错了", null)  
		        .show();  
		}  
		else { flag=super.onKeyDown(keyCode, event); }
		return flag;
	}
	
	///Web请求处理类
	public class LoadWebViewClient extends WebViewClient 
	{
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);  
	       	if (progressDialog == null)
	       	{
	       		// The null check keeps to one dialog when a page start fires again before the
	       		// previous load finishes.
	       		progressDialog = CustomProgressDialog2.createDialog(WwwNoAutoTitleActivity.this);
	       		progressDialog.setMessage("loading...");
	       		progressDialog.show();
	       	}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			NewUrl=url;
			log.e("LoadWebViewClient>>>NewUrl>>>"+NewUrl);
			// getRespStatus yields HTTP_OK, so http and https links are loaded into this same
			// view.
			if(url.startsWith("http:")||url.startsWith("https:"))
			{
				int httpstatus=getRespStatus(Url);
				log.e("httpstatus>>>"+httpstatus);
				if(httpstatus==HttpURLConnection.HTTP_OK)
				{
					view.loadUrl(url);
				}
				if(httpstatus==HttpURLConnection.HTTP_NOT_FOUND) 
				{
					view.stopLoading();
					view.loadUrl("file:///android_asset/HTTPERROR/404.html");
				}	
				if(httpstatus==HttpURLConnection.HTTP_INTERNAL_ERROR) 
				{
					view.stopLoading();
					view.loadUrl("file:///android_asset/HTTPERROR/500.html");
				}
			}
			if(url.startsWith("tel:"))
			{
				// ACTION_VIEW with a tel: address opens the dialer with the number filled in,
				// without placing the call.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				startActivity(intent);
			}
			if(url.startsWith("sms:"))
			{
				Uri uri = Uri.parse(url); 
				Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
				// The sms app opens with this fixed body text, whatever the link held.
				intent.putExtra("sms_body", "示例公司！");
				startActivity(intent);
			}
			if(url.startsWith("geo:"))
			{
				// The map query is fixed; the tapped geo: link's own coordinates are not used.
				Uri uri = Uri.parse("geo:0,0?q=12.345678,98.765432,地址");
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
			// Only go:back acts, matching the back control: step back in history, or close when
			// there is none.
			if(url.startsWith("go:")){if(url.startsWith("go:back")){if(www.canGoBack()){www.stopLoading();www.goBack();}else{finish();}}}
			if(url.startsWith("activity:")){}
			
			// Returning true means the view never loads a tapped address by itself, so schemes not
			// handled above do nothing.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				// Clearing the field lets the next onPageStarted create a new dialog.
				progressDialog = null;
			}
		}
	}
	

}
