/*
 * Builds a screen with a sliding side menu: a menu view and a main view sit side by side inside a
 * LeftContainerMenu, a JSON drama list is downloaded in the background, and the menu's list gets
 * one ItemRow per entry. Tapping a row builds a detail panel in the main area. The static menuOut
 * flag is shared by the slide button, scrollMenu and the list handlers, and it decides which way
 * the next slide goes. The parallel string lists filled while parsing are read back by list
 * position, so they must stay in the same order as dramalist. With no active network, only a
 * dialog is shown, and its OK button closes the activity.
 */
package com.lorvodex.bangladrama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvodex.bangladrama.LeftContainerMenu.SizeCallback;
import com.lorvodex.bangladrama.adapter.MenuAdapter;
import com.lorvodex.bangladrama.model.ItemRow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "CutPasteId" })
public class MainContainer extends Activity {
	
	
	LeftContainerMenu scrollView;
	View menu;
	View app;
	View detailView;
	Button btnSlide;
	// True means the menu is open, so the next slide button click hides it. The flag is static, so
	// every instance of this activity shares it.
	static boolean menuOut = false;
	int btnWidth;
	MenuAdapter menuAdapter;
	ListView listViewApps;
	ProgressDialog mProgress;
	
	
	 /* JSON feed URL for the drama list */
	 private static String jsonUrl = null;
	 
	 
	 //JSON Node Name
	 private static final String TAG_DRAMA = "response";
	 private static final String TAG_BTITLE= "drama_bengali_title";
	 private static final String TAG_ETITLE= "drama_english_title";
	 private static final String TAG_DURATION= "drama_duration";
	 private static final String TAG_THUMBURL= "drama_thumb_image_url";
	 private static final String TAG_DESCRIPTION= "drama_description";
	 private static final String TAG_DTIME= "drama_date_time";
	 private static final String TAG_LIMGURL= "drama_large_image_url";
	 private static final String TAG_VIDURL= "drama_video_url";
	 
	 
	 JSONArray drama = null;
	 // Index i of each of these lists holds a field of entry i in the response array, and the row
	 // click handler reads them with the clicked position.
	 final ArrayList<String>details=new ArrayList<String>();
	 final ArrayList<String>dtime=new ArrayList<String>();
	 final ArrayList<String>time=new ArrayList<String>();
	 final ArrayList<String>limgurl=new ArrayList<String>();
	 final ArrayList<String>vidurl=new ArrayList<String>();
	 final ArrayList<String>bTitle=new ArrayList<String>();
	 final ArrayList<String>eTitle=new ArrayList<String>();
	  
	 // Rows handed to MenuAdapter. Entries are only appended here, never cleared.
	 ArrayList<ItemRow> dramalist = new ArrayList<ItemRow>();
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// permitAll lifts the thread-policy checks from API 9 up, so network or disk work on the
		// main thread is not flagged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		
        ConnectivityManager cm = (ConnectivityManager) 
            this.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo net = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. The layout is then
        // never built and the feed is not fetched.
        if (net == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("No Internet Connection");
            alertDialog.setMessage("Internet Connection Required! Please check your net connectivity");
            alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
                finish();
            }
        });
            alertDialog.show();
        }
		else{	
		 	LayoutInflater inflater = LayoutInflater.from(this);
            scrollView = (LeftContainerMenu) inflater.inflate(R.layout.screen_scroll_with_list_menu, null);
            setContentView(scrollView);
            menu = inflater.inflate(R.layout.left_container_menu, null);
            app = inflater.inflate(R.layout.main_display, null);
            ViewGroup tabBar = (ViewGroup) app.findViewById(R.id.tabBar);
            btnSlide = (Button) tabBar.findViewById(R.id.btnSlide);
            btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));
            // Child 0 is the menu and child 1 is the main view. Starting at index 1 opens on the
            // main view, with the menu off to the left.
            View[] children = new View[] { menu, app };
            int scrollToViewIdx = 1;
            scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));
            mProgress = new ProgressDialog(MainContainer.this);

			jsonUrl = "http://drama-feed.example/sp-apps/admin/getContentJson.php?contentType=drama";
			new SM_AsyncTaskForMovies().execute(jsonUrl);
		}
	}
	
	
	 // Slides the way menuOut says, then always clears the flag. Callers set menuOut to true
	 // first, so the menu slides away to x = menuWidth and the next slide button click opens it
	 // again.
	 private void scrollMenu(LeftContainerMenu scrollView,View menu){
        int menuWidth = menu.getMeasuredWidth();
        
        // Ensure menu is visible
        menu.setVisibility(View.VISIBLE);
        if (!menuOut){
         // Scroll to right
        	 Log.d("===slide==","Scroll to right");
             scrollView.smoothScrollTo(0, 0);
        }else{
        	// Scroll to left
        	Log.d("===slide==","Scroll to left");
            scrollView.smoothScrollTo(menuWidth, 0);
        }
        menuOut = false;
	    }

	// Gives each child the full w and h, except child 0 (the menu), which is narrowed by the slide
	// button's width. For example, w = 480 and btnWidth = 80 give a 400 px menu. btnWidth stays 0
	// until onGlobalLayout has run.
	static class SizeCallbackForMenu implements SizeCallback {
	    int btnWidth; View btnSlide;
	    public SizeCallbackForMenu(View btnSlide){ this.btnSlide = btnSlide; }
	    @Override
	    public void onGlobalLayout(){
	        btnWidth = btnSlide.getMeasuredWidth();
	        System.out.println( "btnWidth=" + btnWidth );
	    }
	    @Override
	    public void getViewSize(int idx, int w, int h, int[] dims){
	        dims[0] = w;
	        dims[1] = h;
	        if (idx == 0){
	            dims[0] = w - btnWidth;
	        }
	    }
	}

	static class ClickListenerForScrolling implements OnClickListener {
	    LeftContainerMenu scrollView;
	    
	   View menu;
	    public ClickListenerForScrolling(LeftContainerMenu scrollView, View menu) {
	        this.scrollView = scrollView;
	        this.menu = menu;
	    }

	    @Override
	    public void onClick(View v){
	        // menuWidth is 0 until the menu has been measured, so a click before layout finishes
	        // scrolls to x = 0.
	        int menuWidth = menu.getMeasuredWidth();
	  
	        // Ensure menu is visible
	        menu.setVisibility(View.VISIBLE);

	        if (!menuOut) {
	            // Scroll near 0 to reveal menu
	        	  Log.d("===slide==","Scroll to right");
	        	  Log.d("===clicked==","clicked");
	        	  // Scrolling to x = 20 instead of 0 leaves the menu's leftmost 20 px off screen.
	        	  scrollView.smoothScrollTo(20, 0);
	        	 
	        	 
	        } else {
	        	 Log.d("===slide==","Scroll to left");
        	 	 Log.d("===clicked==","clicked");
	            // Scroll to menuWidth so menu isn't on screen.
	            scrollView.smoothScrollTo(menuWidth, 0);
	        }
	        // The flag is toggled only after the scroll, so the branch above used the state from
	        // before this click.
	        menuOut = !menuOut;
	        
	    }
	}
	
	
	

	// onPreExecute shows a progress dialog that cannot be cancelled. doInBackground fetches and
	// parses the feed off the UI thread, and onPostExecute fills the menu list and wires up row
	// taps.
	class SM_AsyncTaskForMovies extends AsyncTask<String, Integer, List<ItemRow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress.setMessage("Please wait..");
			mProgress.setIndeterminate(true);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected List<ItemRow> doInBackground(String... params) {
			 // The address comes from the static jsonUrl set in onCreate; the params argument is
			 // not read.
			 JSONParser jParser=new JSONParser();
			 
			 // Getting JSON from URL 
			 JSONObject json = jParser.getJSONFromUrl(jsonUrl);
			 
			 try{
			
			 drama = json.getJSONArray(TAG_DRAMA);
			 
			 // Every entry needs all eight keys. A missing one makes getString throw, which ends
			 // the loop: earlier entries are kept and later ones are dropped.
			 for(int i = 0; i < drama.length(); i++){
					JSONObject c = drama.getJSONObject(i);
					String bengaliTitle = c.getString(TAG_BTITLE);
					String title = c.getString(TAG_ETITLE);
					String duration=c.getString(TAG_DURATION);
					String image = c.getString(TAG_THUMBURL);
					String movieDetails=c.getString(TAG_DESCRIPTION);
					String dateTime=c.getString(TAG_DTIME);
					String largePoster=c.getString(TAG_LIMGURL);
					String videoUrl=c.getString(TAG_VIDURL);
							
					// These adds run only after all eight reads succeed, so the seven lists and
					// dramalist always grow together and stay the same length.
					details.add(movieDetails); 
					dtime.add(dateTime);
					limgurl.add(largePoster);
					vidurl.add(videoUrl);
					bTitle.add(bengaliTitle);
					eTitle.add(title);
					time.add(duration);
					ItemRow item = new ItemRow(dateTime,bengaliTitle,title,duration,image);
					dramalist.add(item);
				}
			 
			 }catch(JSONException e){
				 e.printStackTrace();
			 }
			return dramalist;
}
		
		@Override
		protected void onPostExecute(List<ItemRow> result) {
			super.onPostExecute(result);
			// Setting menuOut to true before scrollMenu makes it slide to the main view and leave
			// the flag false.
			mProgress.dismiss();
			final ListView listView = (ListView) menu.findViewById(R.id.list);
			menuAdapter = new MenuAdapter(MainContainer.this,R.layout.item_row, result);
			listView.setAdapter(menuAdapter);
			menuOut = true; 
	    	scrollMenu(scrollView, menu);
	        listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Any detail panel from an earlier tap is removed first, so at most one is
					// shown at a time.
					RelativeLayout rLayout=(RelativeLayout)findViewById(R.id.mainContent);
					final LinearLayout detlayout=(LinearLayout)findViewById(R.id.detailLayout);
					
					if(detlayout!=null){
						View myView = findViewById(R.id.detailLayout);
						ViewGroup p = (ViewGroup) myView.getParent();
						p.removeView(myView);
					}
					
					// rLayout supplies layout params, but attachToRoot is false; the panel is
					// added only after it is filled in.
					detailView = getLayoutInflater().inflate(R.layout.movie_detail, rLayout, false);
					
					// This slides according to the current flag and clears it. The scroll at the
					// end of this handler then hides the menu in either case.
					scrollMenu(scrollView, menu);
					
					 // The position can index the parallel lists because the adapter was built
					 // from dramalist, which was filled in the same order.
					 final String mDetails=details.get(position);
					 final String mDtime=dtime.get(position);
					 final String mImgUrl=limgurl.get(position);
					 final String mVidUrl=vidurl.get(position);
					 final String mBengTitle=bTitle.get(position);
					 final String mEngTitle=eTitle.get(position);
					 final String mTime=time.get(position);
					 
					 
					 TextView tvBengTitle=(TextView)findViewById(R.id.mainTitle);
					 tvBengTitle.setText(mBengTitle);
					 
					 final TextView tvEngFirst=(TextView)findViewById(R.id.engFirst);
					 
					 final TextView tvEngSecond=(TextView)findViewById(R.id.engSecond);
					 
					 final TextView tvBengaliFirst=(TextView)findViewById(R.id.bengFirst);
					 
					 final TextView tvBengaliSecond=(TextView)findViewById(R.id.bengSecond);
					 
					 final TextView tvBTitle =(TextView) findViewById(R.id.mainBengTitle);
					 
					 final TextView tvETitle=(TextView) findViewById(R.id.mainAggTitle);
					 
					 final TextView tvBelowTitle=(TextView)findViewById(R.id.mainBelowTitle);
					 
					 // These main-screen title views are hidden so the detail panel takes their
					 // place.
					 tvEngFirst.setVisibility(View.GONE);
					 tvEngSecond.setVisibility(View.GONE);
					 tvBengaliFirst.setVisibility(View.GONE);
					 tvBengaliSecond.setVisibility(View.GONE);
					 
					 tvBTitle.setVisibility(View.GONE);
					 tvETitle.setVisibility(View.GONE);
					 tvBelowTitle.setVisibility(View.GONE);
					 
					
					 TextView tvEngTitle=(TextView) detailView.findViewById(R.id.detMovieTitle);
					 TextView tvDateTime=(TextView) detailView.findViewById(R.id.detMovieDtime);
					 TextView tvTime=(TextView) detailView.findViewById(R.id.detMovieTime);
					 TextView tvDescription=(TextView) detailView.findViewById(R.id.movieDetails);
					 // A ScrollingMovementMethod lets a long description scroll inside its own
					 // TextView.
					 tvDescription.setMovementMethod(new ScrollingMovementMethod());
					
					 
					 final ImageView imagePoster=(ImageView)detailView.findViewById(R.id.largePoster);
					
					 tvEngTitle.setText(mEngTitle);
					 tvDateTime.setText(mDtime);
					 tvDescription.setText(mDetails);
					 tvTime.setText(mTime);
					
					// The poster is fetched off the UI thread, and shown when it arrives.
					new Thread(new Runnable() {
						@Override
						public void run() {
					try {
						// For an image URL, URL.getContent returns an InputStream, hence the cast.
						java.io.InputStream in = (java.io.InputStream)new java.net.URL(mImgUrl).getContent();
						try {
							final Drawable poster = Drawable.createFromStream(in, "src");
							// Views may only be changed on the UI thread, so the decoded poster is
							// posted back there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									imagePoster.setImageDrawable(poster);
								}
							});
						} finally {
							// The stream is closed even when decoding throws.
							in.close();
						}
					} catch (Exception e) {
						// Any download or decode failure is only logged, and the poster stays
						// empty.
						e.printStackTrace();
					}
						}
					}).start();
					
					
					
					final  ImageView playButton=(ImageView) detailView.findViewById(R.id.playButton);
					playButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// ACTION_VIEW hands the video URI to whichever installed app can open
							// it; startActivity throws if none can.
							Intent i = new Intent(Intent.ACTION_VIEW);
				 			i.setData(Uri.parse(mVidUrl));
				 			startActivity(i);
						}
					});
					
					
					// The filled panel is attached, then menuOut is set to true so scrollMenu
					// slides the menu away and shows the details.
					rLayout.addView(detailView);
					menuOut = true; 
			    	scrollMenu(scrollView, menu);
					
				}
			});
			
			
		}
	}
	
	
	// Only the superclass call runs here; nothing is reloaded on resume.
	@Override
    protected void onResume() {
        super.onResume();
       
    }
	
}
