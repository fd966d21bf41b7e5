/*
 * Builds the settings page where a user sends feedback: a problem type picked from a popup list
 * fetched over the network, a description with a live character counter, an optional contact field
 * and up to five photos from the gallery. The photos live in two parallel lists, imageItem holding
 * bitmaps for the grid and imageUrlList holding the saved file paths for upload. Their entries
 * must stay index-aligned, because tapping a thumbnail removes the same position from both.
 * Submission is gated by isSelectProgram and by description length, then runs on a worker thread
 * whose result returns through the handler as message 1 or 2. initView must run before any click
 * or setPhoto call, since those touch the views it binds; setPhoto is fed the gallery result of
 * request 103 by the hosting activity.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.FeedBackDialog;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.SystemUtil;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPageFeedBackView extends BasePageView implements OnClickListener,TextWatcher{

	private MainActivity mBaseActivity;
	private Handler handler;
	private RelativeLayout setting_feedback_questiontype_lay,setting_feedback_question_relative;
	private TextView setting_feedback_questiontype,setting_feedback_zicount;
	private ImageView feedbcak_question_img,feedback_add_img;
	private EditText setting_feedback_edit,setting_feedback_edit_link;
	private Button setting_feedback_tijiao;
	private RelativeLayout feedback_add_img_lay;
	private LinearLayout gridview_img_lay;
	private GridView addImagView;
	private ScrollView feedback_scroll;
	private PhotoAdapter photoAdapter;
	
	/**
	 * True only after a type is chosen in the popup list; the submit path refuses to send while it
	 * is false, and a successful send resets it.
	 */
	private boolean isSelectProgram;
	/**
	 * These strings and the device fields below are filled on the UI thread just before the worker
	 * thread starts, and that thread reads them when it posts.
	 */
	private String queryType,userName,contactInfo,queryInfo;
	private String phoneBrands,phoneModel,mobileVersion,uiVersion,carSystemType,carWelinkVersion;
	private String welinkVersion;
	private SpinerPopWindow<String> mSpinerPopWindow;
	private FeedBackDialog feedBackDialog;
	/**
	 * Each entry is a map whose "itemImage" key holds the thumbnail bitmap; PhotoAdapter shares
	 * this same list object, so changes show up after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
	private List<String> imageUrlList = new ArrayList<String>();
	private SearchProvider provider;
	private ArrayList<String> questionList = new ArrayList<String>();
	/**
	 * Both widths are measured when the add tile is tapped; cameraWith is the add tile's full size
	 * while no photo exists, used to restore it once all photos are removed.
	 */
	private int imgSizeWidth,cameraWith;
	/**
	 * The user's description without the red warning suffix, kept so the plain text can be
	 * restored or resubmitted.
	 */
	private String programinfo;
	
	@SuppressLint("HandlerLeak")
	public SettingPageFeedBackView(Context context, MainActivity mBaseActivity) {
		super(context);
		this.mBaseActivity = mBaseActivity;
		provider = new SearchProvider(mContext);
		provider.setOnProviderListener(updateProviderListener);
		feedBackDialog=new FeedBackDialog(mContext);
		// Resizes the window for the keyboard so the form can scroll above it, and asks for the
		// keyboard to be shown when the page gets focus.
		mBaseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Built with the no-argument constructor, so it delivers to the looper of the thread
		// running this constructor; the upload thread uses it to get back to that thread for
		// dialog and form updates.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any result message first closes the progress dialog, so the user is never left
				// behind it whichever outcome arrives.
				if (feedBackDialog!=null&&feedBackDialog.isShowing()) {
					feedBackDialog.dismiss();
				}
				switch (msg.what) {
		           // Success: clears every input, restores the normal colours and backgrounds, and
		           // drops all attached photos so the next report starts empty.
		           case 1:
		        	   mBaseActivity.showAlert("主人,您的意见已成功提交,谢谢您的反馈！");
		        	   setting_feedback_edit.setText("");
			           setting_feedback_edit_link.setText("");
			           setting_feedback_questiontype.setText("");
			           setting_feedback_edit.setTextColor(Color.parseColor("#8e959b"));
			           setting_feedback_questiontype.setHintTextColor(Color.parseColor("#8e959b"));
			           // The text was just cleared, so the counter reads 0/300.
			           setting_feedback_zicount.setText(setting_feedback_edit.getText().length()+"/300");
			           setting_feedback_question_relative.setBackgroundResource(R.drawable.feedback_input_lay);
			           setting_feedback_questiontype_lay.setBackgroundResource(R.drawable.feedback_input_lay);
			           isSelectProgram=false;
			           // setDelectGridView calls notifyDataSetChanged on photoAdapter, which
			           // exists only once a photo has been added, so this guard avoids touching it
			           // before then.
			           if (imageItem!=null&&photoAdapter!=null) {
			        	   imageUrlList.clear();
						   imageItem.clear();
						   setDelectGridView();
					   }
					break;
		           case 2:
		        	   mBaseActivity.showAlert("主人,您的意见提交失败,请再试试！");
					break;
		           case 3:
		        	   mBaseActivity.showAlert("主人,网络不给力,请稍后再试哦！");
					break;
				}
			}
		};
	}

	@Override
	@SuppressLint("InlinedApi")
	public View initView() {
		View mView = View.inflate(mContext, R.layout.layout_setting_feedback, null);
		feedback_scroll=(ScrollView)mView.findViewById(R.id.feedback_scroll);
		setting_feedback_question_relative=(RelativeLayout)mView.findViewById(R.id.setting_feedback_question_relative);
		setting_feedback_question_relative.setOnClickListener(this);
		feedback_add_img_lay=(RelativeLayout)mView.findViewById(R.id.feedback_add_img_lay);
		gridview_img_lay=(LinearLayout)mView.findViewById(R.id.gridview_img_lay);
		feedback_add_img_lay.setOnClickListener(this);
		feedbcak_question_img=(ImageView)mView.findViewById(R.id.feedbcak_question_img);
		feedback_add_img=(ImageView)mView.findViewById(R.id.feedback_add_img);
		setting_feedback_zicount=(TextView)mView.findViewById(R.id.setting_feedback_zicount);
		setting_feedback_edit=(EditText)mView.findViewById(R.id.setting_feedback_edit);
		setting_feedback_edit.addTextChangedListener(this);
		// Puts the cursor after any existing text.
		setting_feedback_edit.setSelection(setting_feedback_edit.getText().length());
		setting_feedback_edit_link=(EditText)mView.findViewById(R.id.setting_feedback_edit_link);
		setting_feedback_tijiao=(Button)mView.findViewById(R.id.setting_feedback_tijiao);
		setting_feedback_tijiao.setOnClickListener(this);
		addImagView=(GridView)mView.findViewById(R.id.setting_feedback_gridView);
		setting_feedback_questiontype=(TextView)mView.findViewById(R.id.setting_feedback_questiontype);
		setting_feedback_questiontype.setOverScrollMode(View.OVER_SCROLL_NEVER);
		setting_feedback_questiontype_lay=(RelativeLayout)mView.findViewById(R.id.setting_feedback_questiontype_lay);
		setting_feedback_questiontype_lay.setOnClickListener(this);
		
		setting_feedback_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the warning suffix is shown, refocusing swaps the field back to the saved
				// plain text and places the cursor at its end, so the user edits only their own
				// words.
				if (hasFocus&&setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
					setting_feedback_edit.setText(programinfo);
					setting_feedback_edit.setSelection(programinfo.length());
				}
			}
		});
		// Tapping a thumbnail deletes it; the same index is removed from both lists to keep
		// bitmaps and upload paths aligned.
		addImagView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (imageItem!=null) {
					  imageItem.remove(position);
					  imageUrlList.remove(position);
					  setDelectGridView();
				}
			}
		});
		return mView;
	}

	/**
	 * 删除图片的GridView布局
	 */
	private void setDelectGridView(){
		// Resizes the grid to the new count before refreshing; below five photos the add tile
		// returns, and at zero it gets back its full camera size and icon.
		setGridViewLayout();
		photoAdapter.notifyDataSetChanged();
		if (imageItem.size()<5) {
			feedback_add_img_lay.setVisibility(View.VISIBLE);
			if (imageItem.size()==0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) feedback_add_img_lay.getLayoutParams();
				layoutParams.width=cameraWith;
				layoutParams.height=cameraWith;
				feedback_add_img_lay.setLayoutParams(layoutParams);
				feedback_add_img.setImageResource(R.drawable.feedback_camera);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the problem-type list: the old popup is dropped and a fresh list is requested. The
		// progress-dialog check stops a second request while one is still loading; the reply is
		// handled in updateProviderListener.
		case R.id.setting_feedback_questiontype_lay://反馈问题的类型
			feedbcak_question_img.setImageResource(R.drawable.feedback_up_arrow);
			if (mBaseActivity.checkNetworkState()) {
				mSpinerPopWindow=null;
				if (!feedBackDialog.isShowing()) {
					feedBackDialog.setTip(2, "加载中，请稍候....");
					feedBackDialog.show();
					String userUrlWithToken = "http://service.example/welink/problem/type/get";
					provider.search(userUrlWithToken);
				}
			} else {
				mBaseActivity.showAlert("主人，网络异常，数据获取失败，请联网后再试");
			}
			break;
		case R.id.setting_feedback_question_relative:
			setting_feedback_edit.setFocusable(true);
			setting_feedback_edit.setFocusableInTouchMode(true);//设置触屏 
			setting_feedback_edit.requestFocus();//获取焦点
			InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(setting_feedback_edit,0);
			break;
		// Before opening the gallery, the add tile shrinks to one fifth of the row minus 20 px;
		// for example, a 520-px row gives (520-20)/5 = 100 px. cameraWith is captured only while
		// no photo exists, so it holds the tile's original size.
		case R.id.feedback_add_img_lay://反馈添加图片
			imgSizeWidth=gridview_img_lay.getMeasuredWidth();
			if (imageItem!=null&&imageItem.size()==0) {
				cameraWith=feedback_add_img_lay.getMeasuredWidth();
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) feedback_add_img_lay.getLayoutParams();
			layoutParams.width=(imgSizeWidth-20)/5;
			layoutParams.height=(imgSizeWidth-20)/5;
			feedback_add_img_lay.setLayoutParams(layoutParams);
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mBaseActivity.startActivityForResult(intent, 103);
			break;
		// Submit validation. Without a chosen type, the type field and an empty or short
		// description are flagged. With a type, an empty description is flagged, a description of
		// 3 or fewer characters gets the red warning suffix, and anything longer without the
		// suffix is sent.
		case R.id.setting_feedback_tijiao	://反馈点击提交
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_Feedback_Feedback");
			if (mBaseActivity.checkNetworkState()) {
				if (isSelectProgram) {
					if (setting_feedback_edit.getText().length()==0) {
						feedback_scroll.scrollTo(0, 0);
						setting_feedback_edit.setHintTextColor(Color.parseColor("#ff4e6b"));
						setting_feedback_question_relative.setBackgroundResource(R.drawable.feedback_error_lay);
						}else {
							// programinfo is updated only from text without the suffix, so it
							// never contains the warning itself.
							if (!setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
								programinfo=setting_feedback_edit.getText().toString();
							}
						// The length includes any suffix still shown: after "abc" is warned, the
						// field holds 21 characters, passes this check, and lands in the branch
						// below that only drops focus instead of sending.
						if (setting_feedback_edit.getText().toString().length()>3) {
							if (setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
								setting_feedback_edit.clearFocus();//失去焦点
							}else {
								// Gathers the account name, device brand, model, OS release and
								// app and car-side versions into fields for the upload thread.
								userName=SystemUtil.getLoadName(mContext);
								phoneBrands=Build.BRAND;
								phoneModel=Build.MODEL;
								mobileVersion=Build.VERSION.RELEASE;
								uiVersion=SystemUtil.getUICode();
								welinkVersion=CommonUtil.getVersion(mContext);
								carSystemType=SystemUtil.getCarSystemType(mContext);
								carWelinkVersion=SystemUtil.getCarWeLinkBrand(mContext);
								contactInfo=setting_feedback_edit_link.getText().toString();
								queryInfo=setting_feedback_edit.getText().toString();
								feedBackDialog.setTip(2, "提交中,请稍候....");
								feedBackDialog.show();
				     		   // The network post runs off the UI thread; postMethod is also given
				     		   // the handler. A 200 status sends message 1 and any other status
				     		   // sends message 2.
				     		   new Thread(new Runnable() {
								   @Override
								   public void run() {
									   HttpResponse	mHttpResponse=SystemUtil.postMethod(handler,
											   userName, contactInfo, phoneBrands,phoneModel, 
											   mobileVersion, uiVersion, welinkVersion, 
											   carSystemType, carWelinkVersion, queryType, 
											   queryInfo, imageUrlList);
									   if (mHttpResponse!=null) {
										   if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
												handler.sendEmptyMessage(1);
											}else {
												handler.sendEmptyMessage(2);
											}	
									   }
								   }
							   }).start();
							  }
						}else {
							feedback_scroll.scrollTo(0, 0);
							// Html.fromHtml turns the font tag into red styled text appended after
							// the user's own words.
							String content1=programinfo +"<font color='red'>(您输入的问题和意见的描述太少哦!)</font>";
							setting_feedback_edit.setText(Html.fromHtml(content1));
						  setting_feedback_question_relative.setBackgroundResource(R.drawable.feedback_error_lay);
						  setting_feedback_edit.clearFocus();//失去焦点
						}
					}
				}else {
					// No type chosen: the type field always turns red, and the description is
					// checked in the same way so both problems show at once.
					feedback_scroll.scrollTo(0, 0);
					setting_feedback_questiontype.setHintTextColor(Color.parseColor("#ff4e6b"));
					setting_feedback_questiontype_lay.setBackgroundResource(R.drawable.feedback_error_lay);
					if (setting_feedback_edit.getText().length()==0) {
						setting_feedback_edit.setHintTextColor(Color.parseColor("#ff4e6b"));
						setting_feedback_question_relative.setBackgroundResource(R.drawable.feedback_error_lay);
					}else if (setting_feedback_edit.getText().toString().length()<=3&&setting_feedback_edit.getText().toString().length()>0) {
						programinfo=setting_feedback_edit.getText().toString();
						String content1=programinfo +"<font color='red'>(您输入的问题和意见的描述太少哦!)</font>";
						setting_feedback_edit.setText(Html.fromHtml(content1));
						setting_feedback_question_relative.setBackgroundResource(R.drawable.feedback_error_lay);
						setting_feedback_edit.clearFocus();//失去焦点
					}
				}
			}else {
				mBaseActivity.showAlert("主人，网络不给力，请稍后再试哦！");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 跳转到相册，选择照片时调用
	 * @param data
	 */
	public void setPhoto(Intent data) {
		// A null path from SystemUtil.getRealFilePath falls back to a bitmap carried in the result
		// extras under "data".
		Uri originalUri = data.getData(); // 获得图片的uri
		String path = SystemUtil.getRealFilePath(mContext, originalUri);
		if (path ==null) {
			saveUserPhoto(data);
		}else {
			setAdapter(path);
		}
	}
	/**
	 * 从返回数据中获取图片
	 * @param picdata
	 */
	public void saveUserPhoto(Intent picdata) {
		try {
			Bundle extras = picdata.getExtras();
			Bitmap mBitmap = (Bitmap) extras.get("data");
			 // Photos beyond the fifth are ignored; a missing extras bundle throws and is caught
			 // below.
			 if (imageItem!=null&&imageItem.size()<5) {
				 setMap(mBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 往适配器Adapter里添加
	 *@param imagePath
	 */
	private void setAdapter(String imagePath) {
		if (!TextUtils.isEmpty(imagePath)) {
		    if (imageItem!=null&&imageItem.size()<5) {
		    	Bitmap addbmp = SystemUtil.adjustImage(imagePath);
		    	setMap(addbmp);
		    }
		}
	}
	
	private void setMap(Bitmap addbmp){
		// The file name uses the current time in milliseconds so each saved photo gets its own
		// path; the path is appended just before the bitmap so both lists grow together.
		String path="/sdcard/feedbackimg"+ System.currentTimeMillis()+ ".png";
		SystemUtil.WriteBitmapToSdCard(path,addbmp);
		imageUrlList.add(path);
		HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", addbmp);
        updateAdapter(map);
	}
	/**
	 * 避免每次更新图片都要对当前的Adapter进行初始化
	 * @param map
	 */
	private void updateAdapter(HashMap<String, Object> map){
		// The map is added before the layout is resized so the grid width and column count include
		// the new photo. The adapter is created on the first photo and only refreshed after that.
		imageItem.add(map);
		setGridViewLayout();
		if (photoAdapter==null) {
			photoAdapter = new PhotoAdapter(mContext,imageItem);
			addImagView.setAdapter(photoAdapter);
		}else {
			photoAdapter.notifyDataSetChanged();
		}
		 // Once a photo exists, the add tile shows the add icon instead of the camera icon.
		 feedback_add_img.setImageResource(R.drawable.feedback_ic_addapp_normal);
	}
	/**
	 * 根据添加图片的数量来动态调整GridView的布局
	 */
	private void setGridViewLayout(){
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) addImagView.getLayoutParams();
		// One column per photo, each as wide as the add tile; for example, 3 photos beside a
		// 100-px tile give a 300-px grid with 3 columns.
		linearParams2.width=imageItem.size()*feedback_add_img_lay.getMeasuredWidth();
		addImagView.setNumColumns(imageItem.size());
        addImagView.setLayoutParams(linearParams2);
	}
	
	/**
	 * TextWatcher接口
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Any edit resets the text to the normal grey.
		setting_feedback_edit.setTextColor(Color.parseColor("#8e959b"));
		if (setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
			// 18 is the length of the warning suffix, so the counter counts only the user's
			// characters; for example, "ab" plus the suffix is 20 long and shows 2/300.
			setting_feedback_zicount.setText(setting_feedback_edit.getText().length()-18+"/300");
		}else {
			setting_feedback_zicount.setText(setting_feedback_edit.getText().length()+"/300");
		}
		// Above 3 characters the red error background is cleared as the user types.
		if (setting_feedback_edit.getText().length()>3) {
			setting_feedback_question_relative.setBackgroundResource(R.drawable.feedback_input_lay);
		}
	}
	
	/**
	 * 反馈图片适配器
	 */
	public class PhotoAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> list;
		private LayoutInflater mInflater;

		public PhotoAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
			mContext = context;
			this.list = list;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.stting_feedback_photo_item, null);
				holder.imgSet = (ImageView) convertView.findViewById(R.id.setting_photo_set);
				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) holder.imgSet.getLayoutParams();
				// Thumbnails use the same one-fifth-of-row size as the shrunken add tile, so
				// photos and the add tile line up in one row.
				linearParams2.width=(imgSizeWidth-20)/5;
				linearParams2.height=(imgSizeWidth-20)/5;
				holder.imgSet.setLayoutParams(linearParams2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 图片达到5张时隐藏添加按钮
			if (imageItem.size()>=5) {
				feedback_add_img_lay.setVisibility(View.GONE);
			}
			holder.imgSet.setImageBitmap((Bitmap) list.get(position).get("itemImage"));
			return convertView;
		}
		private class ViewHolder {
			private ImageView imgSet;
		}
	}
	
	/**
	 * 问题适配器
	 */
	private class MyAdapter extends BaseAdapter {
		public MyAdapter() {}
		@Override
		public int getCount() {
			return questionList.size();
		}
		@Override
		public Object getItem(int position) {
			return questionList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		@SuppressLint("InflateParams") 
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =LayoutInflater.from(mContext).inflate(R.layout.stting_feedback_item_layout, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.stting_feedback_tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(getItem(position).toString());
			return convertView;
		}
		private class ViewHolder {
			private TextView tvName;
		}
	}
	
	/**
	 * 弹出窗口
	 * 
	 * @param <T>
	 */
	public class SpinerPopWindow<T> extends PopupWindow implements PopupWindow.OnDismissListener {
		private ListView mListView;
		private LayoutInflater inflater;

		public SpinerPopWindow(AdapterView.OnItemClickListener clickListener) {
			super(mContext);
			inflater = LayoutInflater.from(mContext);
			init(clickListener);
		}
		@SuppressLint("InflateParams") 
		private void init(AdapterView.OnItemClickListener clickListener) {
			View view = inflater.inflate(R.layout.spiner_window_layout,null);
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(350);
			// Focusable with a background drawable set, so a touch outside closes the popup and
			// triggers onDismiss.
			setFocusable(true);
			setOnDismissListener(this);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			mListView = (ListView)view.findViewById(R.id.listview);
			mListView.setAdapter(new MyAdapter());
			mListView.setOnItemClickListener(clickListener);
		}
		@Override
		public void onDismiss() {
			// Restores the type field's normal background and the down arrow whichever way the
			// popup closes.
			if (setting_feedback_questiontype_lay!=null&&feedbcak_question_img!=null) {
				setting_feedback_questiontype_lay.setBackgroundResource(R.drawable.feedback_input_lay);
				feedbcak_question_img.setImageResource(R.drawable.feedback_down_arrow);
			}
		}
	}
	/**
	 * Item点击事件
	 */
	private OnItemClickListener itemClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Picking a type closes the popup, stores it as queryType for upload and sets
			// isSelectProgram, which unlocks submission.
			mSpinerPopWindow.dismiss();
			queryType=questionList.get(position);
			setting_feedback_questiontype.setText(queryType);
			isSelectProgram=true;
			setting_feedback_questiontype.setTextColor(Color.parseColor("#8e959b"));
		}
	};
	private OnProviderListener updateProviderListener = new OnProviderListener() {
        @Override
        public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
            // Only a response code of 0 with a result is parsed; the reply must carry code 200 and
            // a "data" array of strings, and any parse error is caught and printed.
            if (responseCode == 0 && result!= null) {
                switch (requestCode) {
                case 2:
                	try {
                		JSONObject json = new JSONObject(result.getResponseStr());
                		if (json.getInt("code") == 200) {
                			JSONArray jsonArray = (JSONArray) json.get("data");
                			questionList.clear();
            				for (int i = 0; i < jsonArray.length(); i++) {
                				questionList.add((String)jsonArray.get(i));
                			}
            				// The loading dialog is closed before the popup opens, since the popup
            				// is created only when no dialog is showing.
            				if (feedBackDialog!=null&&feedBackDialog.isShowing()) {
            					feedBackDialog.dismiss();
            					setting_feedback_questiontype_lay.setBackgroundResource(R.drawable.feedback_question_open);
            				}
                			if (questionList!=null&&!feedBackDialog.isShowing()) {
                				mSpinerPopWindow = new SpinerPopWindow<String>(itemClickListener);
                    			mSpinerPopWindow.setWidth(setting_feedback_questiontype_lay.getWidth());
                    			mSpinerPopWindow.showAsDropDown(setting_feedback_questiontype_lay);
            				}
                		}
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                    break;
                }
            }
            // Closes the loading dialog on every response, including failed or unparsed ones, so
            // the page never stays blocked.
            if (feedBackDialog!=null&&feedBackDialog.isShowing()) {
                feedBackDialog.dismiss();
            }
        }
        @Override
        public void onReadResponse(int requestCode, int percent) {
        }};
}
