/*
 * Edits one car record for the violation query. The form starts empty for a new car or is filled
 * from a bean passed in through setFilterObj. The province prefix is picked from a paged grid
 * built over Configs.PROVINCE_BREIF, and saveQuerySubmit validates the fields, checks the stored
 * cars for duplicates, then saves or updates through DatabaseManager. isShowDelCarInfo is the
 * shared mode flag: the edit request sets it, which shows the delete button and turns saving into
 * an update. Deleting goes through a confirm dialog whose onOk callback removes the record and
 * then either switches to page 30002 or clears the form for a new entry.
 */
package com.ellaza.meldeza.launcher.view.violation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.morepage.DraggableGridViewPager;
import com.ellaza.meldeza.launcher.view.violation.adapter.ViolationCarAddressAdapter;
import com.ellaza.meldeza.launcher.widget.AllCapTransformationMethod;
import com.meldeza.welink.launcher.R;

import java.util.List;

/** 
 * 车辆详情
 */
public class ViolationCarInfoPage extends BasePage implements View.OnClickListener,OnDialogListener{
	
	private static final String TAG = "ViolationPage";
	
	private Context mContext;
	private View mView;
	private ActivityInterface mAif;

	private ViewGroup lay_car_info;
	private TextView txtv_del_info;
	private ViewGroup lay_car_address;
	private TextView tv_car_address;
	private EditText edt_car_number;
	private ViewGroup lay_car_type;
	private TextView tv_car_type;
	private ImageView imv_car_engine_instruction;
	private EditText edt_car_engine_number;
	private ImageView imv_car_flag_instruction;
	private EditText edt_car_flag_number;
	private TextView tv_save_query;
	
	private DraggableGridViewPager mDraggableGridViewPager;
	private ViolationCarAddressAdapter mAddressAdapter;
	/**
	 * True while editing an existing record: it picks update over save, shows the delete button,
	 * and makes the duplicate check skip the record's own carId.
	 */
	private boolean isShowDelCarInfo = false;
	/**
	 * Bean being edited: empty for a new car, replaced by the passed bean in edit mode, and
	 * briefly null inside onOk.
	 */
	private ViolationCarInfoBean currentCarInfo = new ViolationCarInfoBean();
	/**
	 * Index into Configs.PROVINCE_BREIF of the chosen prefix, used to highlight the selected cell
	 * when the grid opens.
	 */
	private int mAddressPosition;
	/**
	 * Set only after the last stored car is deleted, so that goBack shows page 5 instead of the
	 * previous page.
	 */
	private boolean isBackMorePage = false;
	private Toast mToast;
	
	public ViolationCarInfoPage(Context context, View contentView, ActivityInterface anInterface) {
		super(context, contentView, anInterface);
		mContext = context;
		mView = contentView;
		mAif = anInterface;
		
		initView();
		initData();
	}

	@Override
	public int getMyViewPosition() {
		return 30001;
	}
	
	@Override
	public void viewDidAppear(int animFlag) {
		super.viewDidAppear(animFlag);
	}
	
	@Override
	public void goBack() {
		if (isBackMorePage) {
			mAif.showPage(getMyViewPosition(), 5, null, true, null, null);
		} else {
			mAif.showPrevious(null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Every key is consumed, not just back, so no key reaches the default handling.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// While the province grid is open, any click, including one on the form background
		// lay_car_info, only closes the grid and does nothing else.
		if (mDraggableGridViewPager != null && mDraggableGridViewPager.getVisibility() == View.VISIBLE) {
			mDraggableGridViewPager.setVisibility(View.GONE);
		} else {
			// Cancel a pending validation toast so it does not linger over the next action.
			if (mToast != null ) {
				mToast.cancel();
			}
			switch (v.getId()) {
			case R.id.imv_back:
				goBack();
				break;
			case R.id.txtv_del_info:{
				String txt_content = mContext.getString(R.string.str_violation_delete_info_tip);
				String txt_left = mContext.getString(R.string.str_cancel);
				String txt_right = mContext.getString(R.string.str_ok);
				// This page is the dialog listener, so confirming calls onOk below.
				PopDialogManager.getInstance(mContext).showTwoButtonDialog(txt_content, txt_left, txt_right, this);
				break;
			}
			case R.id.lay_car_address:
				mDraggableGridViewPager.setVisibility(View.VISIBLE);
				// Highlight the current prefix, which the grid's item listener and the edit
				// request keep in mAddressPosition.
				mAddressAdapter.setSelectedPosition(mAddressPosition);
				mAddressAdapter.notifyDataSetChanged();
				break;
			case R.id.lay_car_type:
				mAif.showPage(getMyViewPosition(), 30004, null, false, null, null);
				break;
			case R.id.imv_car_engine_instruction:
				PopDialogManager.getInstance(mContext).showEngineFlagDialog();
				break;
			case R.id.imv_car_flag_instruction:
				PopDialogManager.getInstance(mContext).showEngineFlagDialog();
				break;
			case R.id.tv_save_query://保存查询
				saveQuerySubmit();
				break;
			}
		}
	}
	
	@Override
	public void setFilterObj(int requestCode, FilterObj filterobj) {
		super.setFilterObj(requestCode, filterobj);
		if (filterobj != null) {
			int position = filterobj.getFlag();
			switch (position) {
			// Edit request: the tag must be a bean whose car number has at least one character,
			// because that first character is the prefix. The loop keeps the last matching index,
			// and with no match mAddressPosition keeps its earlier value.
			case 101:{//编辑已有车辆
				isShowDelCarInfo = true;
				currentCarInfo = (ViolationCarInfoBean)filterobj.getTag();
				String address = currentCarInfo.getCarNumber().substring(0, 1);
				for (int i = 0; i < Configs.PROVINCE_BREIF.length; i++) {
					if (address.equals(Configs.PROVINCE_BREIF[i])) {
						mAddressPosition = i;
					}
				}
				updateCarInfo();
				break;
			}
			// Model chosen elsewhere: only name, type and icon are copied, so the fields already
			// typed on this form are kept.
			case 102:{//已选择车辆型号
				ViolationCarInfoBean tempBean = (ViolationCarInfoBean)filterobj.getTag();
				currentCarInfo.setCarName(tempBean.getCarName());
				currentCarInfo.setCarType(tempBean.getCarType());
				currentCarInfo.setCarIconUrl(tempBean.getCarIconUrl());
				String car_type = currentCarInfo.getCarName()+"-"+currentCarInfo.getCarType();
				// Two empty parts join to just "-", which is shown as blank instead.
				if (car_type.equals("-")) {
					car_type = "";
				}
				tv_car_type.setText(car_type);
				break;
			}
			}
		}
	}
	
	
	private void initView() {
		mView.findViewById(R.id.imv_back).setOnClickListener(this);
		
		lay_car_info = (ViewGroup) mView.findViewById(R.id.lay_car_info);
		// The form container has no case in onClick; its click only closes the province grid when
		// the user taps outside it.
		lay_car_info.setOnClickListener(this);
		//删除该车辆信息
		txtv_del_info = (TextView) mView.findViewById(R.id.txtv_del_info);
		txtv_del_info.setOnClickListener(this);
		//车牌省份
		lay_car_address = (ViewGroup) mView.findViewById(R.id.lay_car_address);
		lay_car_address.setOnClickListener(this);
		tv_car_address = (TextView) mView.findViewById(R.id.tv_car_address);
		//车牌号
		edt_car_number = (EditText) mView.findViewById(R.id.edt_car_number);
		edt_car_number.setTransformationMethod(new AllCapTransformationMethod(true));
		//车辆型号
		lay_car_type = (ViewGroup) mView.findViewById(R.id.lay_car_type);
		lay_car_type.setOnClickListener(this);
		tv_car_type = (TextView) mView.findViewById(R.id.tv_car_type);
		//发动机号
		imv_car_engine_instruction = (ImageView) mView.findViewById(R.id.imv_car_engine_instruction);
		imv_car_engine_instruction.setOnClickListener(this);
		edt_car_engine_number = (EditText) mView.findViewById(R.id.edt_car_engine_number);
		edt_car_engine_number.setTransformationMethod(new AllCapTransformationMethod(true));
		//车辆识别码
		imv_car_flag_instruction = (ImageView) mView.findViewById(R.id.imv_car_flag_instruction);
		imv_car_flag_instruction.setOnClickListener(this);
		edt_car_flag_number = (EditText) mView.findViewById(R.id.edt_car_flag_number);
		edt_car_flag_number.setTransformationMethod(new AllCapTransformationMethod(true));
		//保存查询
		tv_save_query = (TextView) mView.findViewById(R.id.tv_save_query);
		tv_save_query.setOnClickListener(this);
		
		mDraggableGridViewPager = (DraggableGridViewPager) mView.findViewById(R.id.draggable_grid_view_pager_car_address);
	}

	private void initData() {
		isBackMorePage = false;
		mAddressPosition = 0;
		if(!isShowDelCarInfo) {
			txtv_del_info.setVisibility(View.GONE);
		} else {
			txtv_del_info.setVisibility(View.VISIBLE);
		}
		// This unconditional hide overrides the branch above, so the delete button starts hidden;
		// updateCarInfo shows it for an edit.
		txtv_del_info.setVisibility(View.GONE);//默认隐藏删除按钮
		
		mDraggableGridViewPager.setVisibility(View.GONE);

		mDraggableGridViewPager.setColCount(9);
		mDraggableGridViewPager.setRowCount(4);
		mDraggableGridViewPager.setGridGapWidth(42);
		mDraggableGridViewPager.setGridGapHeight(14);
		
		mAddressAdapter = new ViolationCarAddressAdapter(mContext, mAif, R.layout.item_violation_car_address, Configs.PROVINCE_BREIF);
		mDraggableGridViewPager.setAdapter(mAddressAdapter);
		mDraggableGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label text, not the index, is what saveQuerySubmit prepends to the plate.
				tv_car_address.setText(Configs.PROVINCE_BREIF[position]);
				mAddressPosition = position;
				mDraggableGridViewPager.setVisibility(View.GONE);
			}
		});
	}

	
	/**
	 * Fills the form from currentCarInfo by splitting the car number into a one-character prefix
	 * and the rest. For example, a seven-character number shows its first character in
	 * tv_car_address and the other six in the edit box. Each caret is moved to the end of its
	 * field, and engine number and VIN must be non-null because their lengths are read.
	 */
	private void updateCarInfo() {
		if (currentCarInfo != null) {
			if(!isShowDelCarInfo) {
				txtv_del_info.setVisibility(View.GONE);
			} else {
				txtv_del_info.setVisibility(View.VISIBLE);
			}
			tv_car_address.setText(currentCarInfo.getCarNumber().substring(0, 1));
			String strNumber = currentCarInfo.getCarNumber().substring(1);
			edt_car_number.setText(strNumber);
			edt_car_number.setSelection(strNumber.length());
			
			String car_type = currentCarInfo.getCarName() + "-" + currentCarInfo.getCarType();
			if (car_type.equals("-")) {
				car_type = "";
			}
			tv_car_type.setText(car_type);
			
			String strEnginNo = currentCarInfo.getCarEngineNo();
			edt_car_engine_number.setText(strEnginNo);
			edt_car_engine_number.setSelection(strEnginNo.length());
			
			String strVIN = currentCarInfo.getCarVIN();
			edt_car_flag_number.setText(strVIN);
			edt_car_flag_number.setSelection(strVIN.length());
		}
	}
	
	/**
	 * Resets the form to a blank new-car state with a fixed default prefix. It acts only when
	 * currentCarInfo is null, which onOk arranges just before calling it.
	 */
	private void deleteCarInfo() {
		if (currentCarInfo == null) {
			if(!isShowDelCarInfo) {
				txtv_del_info.setVisibility(View.GONE);
			} else {
				txtv_del_info.setVisibility(View.VISIBLE);
			}
			tv_car_address.setText("京");
			edt_car_number.setText("");
			
			tv_car_type.setText("");
			edt_car_engine_number.setText("");
			edt_car_flag_number.setText("");
		}
	}

	/**
	 * 获取焦点
	 */
	private void getFocus(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus(); 
	}
	
	/**
	 * 保存查询
	 */
	private void saveQuerySubmit() {
		// Checks run in order and stop at the first failure, which shows a toast and focuses that
		// field: empty plate, plate under 6 characters, empty engine number, empty VIN, VIN under
		// 17 characters. For example, a plate part "A1234" has 5 characters and is rejected, while
		// an 18-character VIN passes because only shorter ones are refused.
		if (TextUtils.isEmpty(edt_car_number.getText())) {
			toastView(mContext,"请填写车牌号");
			getFocus(edt_car_number);
		} else {
			String carNumber = edt_car_number.getText().toString();
			if(carNumber.length() < 6) {
				toastView(mContext,"车牌号至少6位");
				getFocus(edt_car_number);
			} else if (TextUtils.isEmpty(edt_car_engine_number.getText())) {
				toastView(mContext,"请填写发动机号");
				getFocus(edt_car_engine_number);
			} else if (TextUtils.isEmpty(edt_car_flag_number.getText())) {
				toastView(mContext,"请填写车辆识别码");
				getFocus(edt_car_flag_number);
			} else {
				String  strCarFlagNo = edt_car_flag_number.getText().toString();
				int FlagNoNum = strCarFlagNo.length();
				if(FlagNoNum < 17) {
					toastView(mContext,"请输入17位车辆识别码");
					getFocus(edt_car_flag_number);
				} else {
					//判断车牌和车辆识别码是否与其他车辆相同(更新时跳过当前车辆)
					boolean errorTip = false;
					// Every stored car is compared with the full plate (prefix label plus typed
					// part) and with the VIN, both case-insensitively, so "A12345" clashes with a
					// stored "a12345". In edit mode the record with the same carId is skipped so a
					// car does not clash with itself, and the loop stops at the first clash.
					List<ViolationCarInfoBean> list = DatabaseManager.getInstance(mContext).getCarInfoDB().queryListByCursor();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							ViolationCarInfoBean db_CarInfo = list.get(i);
							String strCarNo = tv_car_address.getText().toString() + edt_car_number.getText().toString();
							Log.e(TAG, "wxl====saveQuerySubmit: "+i+","+currentCarInfo.getCarId()+","+db_CarInfo);
							if (isShowDelCarInfo && db_CarInfo.getCarId().equals(currentCarInfo.getCarId())) {
								errorTip = false;
							} else {
								Log.e(TAG, "wxl====saveQuerySubmit:==init "+db_CarInfo.getCarVIN().equals(edt_car_flag_number.getText().toString())
										+","+db_CarInfo.getCarVIN()+","+edt_car_flag_number.getText().toString());
								if (db_CarInfo.getCarNumber().equalsIgnoreCase(strCarNo)) {
									errorTip = true;
									toastView(mContext,"车牌号已经存在");
									getFocus(edt_car_number);
									break;
								} else if (db_CarInfo.getCarVIN().equalsIgnoreCase(edt_car_flag_number.getText().toString())) {
									errorTip = true;
									toastView(mContext,"车辆识别码已存在");
									getFocus(edt_car_flag_number);
									break;
								}
							}
						}
					}
					
						if (!errorTip) {
							// The stored plate is the prefix label followed by the typed text as
							// entered.
							currentCarInfo.setCarNumber(tv_car_address.getText().toString() + carNumber);
							currentCarInfo.setCarEngineNo(edt_car_engine_number.getText().toString());
							currentCarInfo.setCarVIN(strCarFlagNo);
							
							Log.e(TAG, "wxl===Save: isShowDelCarInfo=="+isShowDelCarInfo+",  "+currentCarInfo.toString());
							if (!isShowDelCarInfo) {
								DatabaseManager.getInstance(mContext).getCarInfoDB().save(currentCarInfo);
							} else {
								DatabaseManager.getInstance(mContext).getCarInfoDB().update(currentCarInfo);
							}
							FilterObj filterobj = new FilterObj();
							filterobj.setFlag(100);
							filterobj.setTag(currentCarInfo);
							// After saving, the page switches to 30003 with flag 100 and the saved
							// bean, the same request ViolationCarPage sends when a car is tapped.
							mAif.showPage(getMyViewPosition(), 30003, filterobj, true, null, null);
						}
					}
				}
			}
	}
	
	@Override
	public void onOk() {
		// Confirmed deletion. currentCarInfo is nulled before deleteCarInfo so that its null guard
		// lets the reset run, and isShowDelCarInfo is cleared so the reset hides the delete
		// button. A fresh bean is assigned afterwards so the next save inserts a new record. With
		// cars left, page 30002 is shown; with none, the form is cleared and back then leads to
		// page 5.
		if (currentCarInfo != null) {
			DatabaseManager.getInstance(mContext).getCarInfoDB().delete(currentCarInfo);
			isShowDelCarInfo = false;
			currentCarInfo = null;
			int count = DatabaseManager.getInstance(mContext).getCarInfoDB().getCount();
			if (count > 0) {// 有车辆信息，进到列表页面
				mAif.showPage(getMyViewPosition(), 30002, null, true, null, null);
			} else {// 无车辆信息，清空表单，返回时进到更多页面
				isBackMorePage = true;
				deleteCarInfo();
			}
			// 清空后可继续填写新车辆
			currentCarInfo = new ViolationCarInfoBean();
		}
	}
	
	@Override
	public void onCancel() {
		
	}
				
	/**
	 * Only one toast shows at a time: the previous one is cancelled before a new centered toast
	 * with the custom warning layout appears.
	 */
	@SuppressLint("InflateParams")
	public void toastView(Context context, String tip){
		View toastView = LayoutInflater.from(context).inflate(R.layout.dialog_violation_warning_tip, null);
		TextView txt_save_check_tip = (TextView)toastView.findViewById(R.id.tv_save_check_tip);
		txt_save_check_tip.setText(tip);
		
		if (mToast != null ) {
			mToast.cancel();
		}
		mToast = new Toast(context);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(toastView);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
}
