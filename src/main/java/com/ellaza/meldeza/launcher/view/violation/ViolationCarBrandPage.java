/*
 * Two-level car brand picker for the violation-query flow. Construction fetches the brand list,
 * which codeData turns into rows grouped under letter headers, plus a side index of those headers.
 * Tapping a brand fetches its models and shows the second level. Tapping a model returns the
 * accumulated ViolationCarInfoBean to the previous page with flag 102. Both requests share one
 * provider listener, which fills the lists and posts message 0. The handler then reads
 * isSecondLevelUI to decide which level to render, with isRequestError choosing between the error
 * and empty tips.
 */
package com.ellaza.meldeza.launcher.view.violation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.bean.ViolationCarBrandBean;
import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.view.violation.adapter.ViolationCarBrandAdapter;
import com.ellaza.meldeza.launcher.view.violation.adapter.ViolationCarBrandLetterAdapter;
import com.meldeza.welink.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询-汽车品牌
 */
public class ViolationCarBrandPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {

  private static final String TAG = "ViolationCarBrandPage";
  
  private Context mContext;
  private View mView;
  private ActivityInterface mAif;

  private ImageView imv_brand_back;
  private TextView tv_cancel;
  private ViewGroup lay_car_first_ui, lay_car_second_ui;
  private ListView lv_car_brand, lv_car_brand_first_letter, lv_car_brand_second;
  private ProgressBar pb_query_load;
  private TextView tv_brand_second_title, tv_brand_tip;

  /**
   * Collects brand name and logo on the first level and model on the second, then becomes the tag
   * of the FilterObj handed back.
   */
  private ViolationCarInfoBean saveCarInfoBean;
  /**
   * Brand rows interleaved with letter-header beans. The adapter holds this same list instance, so
   * it is cleared and refilled in place rather than reassigned.
   */
  private List<ViolationCarBrandBean> carBrandBeansList = new ArrayList<ViolationCarBrandBean>();
  private ViolationCarBrandBean selectedBrand;
  private ViolationCarBrandAdapter carBrandAdapter;

  private ViolationCarBrandLetterAdapter carBrandLetterAdapter;
  /**
   * Holds the same header objects that sit in carBrandBeansList, each storing its own row index
   * there.
   */
  private List<ViolationCarBrandBean> letterList = new ArrayList<ViolationCarBrandBean>();

  private ViolationCarBrandAdapter carSecondBrandTypeAdapter;
  private List<ViolationCarBrandBean> carBrandTypeList = new ArrayList<ViolationCarBrandBean>();
  private boolean isSecondLevelUI = false;
  private boolean isRequestError = false;
  /**
   * Set true on the first brand tap and never cleared. From then on every response is treated as a
   * model list, and brand-list parsing no longer runs.
   */
  private boolean isSecondLevelRequest = false;

  private SearchProvider provider;

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0:
        if (!isSecondLevelUI) {
          // -------------------> 第一层UI显示
          pb_query_load.setVisibility(View.GONE);

          // An empty brand list shows the tip instead of the list, with the network-error text
          // when isRequestError is set and the no-data text otherwise.
          if (carBrandBeansList.size() == 0) {
            tv_brand_tip.setVisibility(View.VISIBLE);
            if (isRequestError) {
              tv_brand_tip.setText(mContext.getText(R.string.str_network_exception));
            } else {
              tv_brand_tip.setText(mContext.getText(R.string.str_request_no_data));
            }
          } else {
            lay_car_first_ui.setVisibility(View.VISIBLE);
            carBrandAdapter.notifyDataSetChanged();
            carBrandLetterAdapter.notifyDataSetChanged();
          }
        } else {
          // ------------------>第二层UI显示
          pb_query_load.setVisibility(View.GONE);
          lay_car_second_ui.setVisibility(View.VISIBLE);
          initSecondData();
        }
        break;
      }
    }

  };

  private OnProviderListener queryBrandProviderListener = new OnProviderListener() {

    @Override
    public void onReadResponse(int arg0, int arg1) {
    }

    @Override
    public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
      // A non-zero code or null result still posts message 0, so the progress bar is hidden and
      // the error tip is shown.
      if (responseCode == 0 && result != null) {
        switch (requestCode) {
        case 2:
          try {
            Gson gson = new Gson();
            // This local list shadows the field and holds only the freshly parsed reply.
            List<ViolationCarBrandBean> carBrandBeansList = gson.fromJson(result.getResponseStr(), new TypeToken<List<ViolationCarBrandBean>>() {
            }.getType());
            // A model reply is applied only while the second level is showing. If the user already
            // backed out, it is dropped and the handler just re-renders the first level.
            if (!isSecondLevelRequest) {
              codeData(carBrandBeansList);
            } else if (isSecondLevelUI) {
              carBrandTypeList.clear();
              for (ViolationCarBrandBean beanType : carBrandBeansList) {
                // Each model takes the selected brand's logo so the second list shows the brand
                // icon beside every model.
                beanType.set_logo(selectedBrand.get_logo());
                carBrandTypeList.add(beanType);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            isRequestError = true;
          }
          // Posted on both success and parse failure, so the UI always leaves its loading state.
          mHandler.sendEmptyMessage(0);
          break;
        default:
          break;
        }
      } else {
        isRequestError = true;
        mHandler.sendEmptyMessage(0);
      }
    }
  };

  public ViolationCarBrandPage(Context context, View view, ActivityInterface aif) {
    super(context, view, aif);
    mContext = context;
    mView = view;
    mAif = aif;
    initView();
    initData();
    // Order matters: initData uses the views found by initView, and the adapters must exist before
    // queryFirstBranch can deliver a reply.
    queryFirstBranch();
  }

  @Override
  public void viewDidAppear(int which) {
    super.viewDidAppear(which);
  }

  @Override
  public int getMyViewPosition() {
    return 30004;
  }

  @Override
  public void goBack() {
    mAif.showPrevious(null);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // Back first returns from the model list to the brand list, and only from the brand list
    // leaves the page. All keys are consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      backPrevious();
    }
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.imv_brand_back:
      backPrevious();
      break;
    case R.id.tv_cancel:
      // Cancel, visible only on the second level, leaves the page without returning a selection.
      goBack();
      break;
    default:
      break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (parent.equals(lv_car_brand_first_letter)) {
      if (position >= 0 && position < letterList.size()) {
        // The tapped header's stored row index scrolls the brand list. For example, brands A1, A2,
        // B1 become rows [A, A1, A2, B, B1]; letterList holds A at 0 and B at 3, so tapping B
        // scrolls to row 3.
        lv_car_brand.setSelection(letterList.get(position).getPosition());
      }
    } else if (parent.equals(lv_car_brand)) {
      selectedBrand = carBrandBeansList.get(position);
      saveCarInfoBean.setCarName(selectedBrand.getF_brand());
      saveCarInfoBean.setCarIconUrl(selectedBrand.get_logo());
      // A row with an empty brand name sends no request and stays on the first level.
      if (!TextUtils.isEmpty(selectedBrand.getF_brand())) {
        isSecondLevelUI = true;
        String carName = null;
        try {
          // URLEncoder turns spaces into "+", which is replaced with "%20" so a name like "Land
          // Rover" becomes "Land%20Rover".
          carName = URLEncoder.encode(selectedBrand.getF_brand(), "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        String url = "https://vehicle.example/obd_web/firmwareUpgrade/queryBrand?f_Brand=" + carName;
        tv_brand_tip.setVisibility(View.GONE);
        pb_query_load.setVisibility(View.VISIBLE);
        isRequestError = false;
        // The flags are set before the request so the shared listener routes the reply to the
        // model list.
        isSecondLevelRequest = true;
        provider.getCarBrand(url);
      }
    } else if (parent.equals(lv_car_brand_second)) {
      // Picking a model completes the bean and returns it with flag 102 to the page that opened
      // this one.
      saveCarInfoBean.setCarType(carBrandTypeList.get(position).getT_brand());
      FilterObj filterObj = new FilterObj();
      filterObj.setFlag(102);
      filterObj.setTag(saveCarInfoBean);
      mAif.showPrevious(filterObj);
    }
  }

  @Override
  public void setFilterObj(int which, FilterObj obj) {
    super.setFilterObj(which, obj);
  }

  private void initView() {
    imv_brand_back = (ImageView) mView.findViewById(R.id.imv_brand_back);
    imv_brand_back.setOnClickListener(this);
    tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
    tv_cancel.setOnClickListener(this);
    lay_car_first_ui = (ViewGroup) mView.findViewById(R.id.lay_car_first_ui);
    lv_car_brand = (ListView) mView.findViewById(R.id.lv_car_brand);
    lv_car_brand_first_letter = (ListView) mView.findViewById(R.id.lv_car_brand_first_letter);
    lay_car_second_ui = (ViewGroup) mView.findViewById(R.id.lay_car_second_ui);
    tv_brand_second_title = (TextView) mView.findViewById(R.id.tv_brand_second_title);
    lv_car_brand_second = (ListView) mView.findViewById(R.id.lv_car_brand_second);
    pb_query_load = (ProgressBar) mView.findViewById(R.id.pb_query_load);
    tv_brand_tip = (TextView) mView.findViewById(R.id.tv_brand_tip);
  }

  private void initData() {
    isRequestError = false;
    saveCarInfoBean = new ViolationCarInfoBean();
    isSecondLevelUI = false;
    pb_query_load.setVisibility(View.VISIBLE);
    tv_brand_tip.setVisibility(View.GONE);
    lay_car_first_ui.setVisibility(View.GONE);
    // Cancel is hidden on the first level; initSecondData shows it.
    tv_cancel.setVisibility(View.GONE);
    lay_car_second_ui.setVisibility(View.GONE);

    carBrandAdapter = new ViolationCarBrandAdapter(mContext, mAif, R.layout.item_violation_car_brand, carBrandBeansList, true);
    lv_car_brand.setAdapter(carBrandAdapter);
    lv_car_brand.setOnItemClickListener(this);

    carBrandLetterAdapter = new ViolationCarBrandLetterAdapter(mContext, mAif, R.layout.item_violation_car_brand_letter, letterList);
    lv_car_brand_first_letter.setAdapter(carBrandLetterAdapter);
    lv_car_brand_first_letter.setOnItemClickListener(this);

    carSecondBrandTypeAdapter = new ViolationCarBrandAdapter(mContext, mAif, R.layout.item_violation_car_brand, carBrandTypeList, false);
    lv_car_brand_second.setAdapter(carSecondBrandTypeAdapter);
    lv_car_brand_second.setOnItemClickListener(this);
  }

  private void initSecondData() {
    lay_car_first_ui.setVisibility(View.GONE);
    tv_cancel.setVisibility(View.VISIBLE);
    lay_car_second_ui.setVisibility(View.VISIBLE);
    tv_brand_second_title.setText(selectedBrand.getF_brand());
    carSecondBrandTypeAdapter.notifyDataSetChanged();
    // Each new brand's model list starts scrolled to the top.
    lv_car_brand_second.setSelection(0);
    // An empty model list shows the same tips as the first level, chosen by isRequestError.
    if (carBrandTypeList.size() == 0) {
      tv_brand_tip.setVisibility(View.VISIBLE);
      if (isRequestError) {
        tv_brand_tip.setText(mContext.getText(R.string.str_network_exception));
      } else {
        tv_brand_tip.setText(mContext.getText(R.string.str_request_no_data));
      }
    }
  }

  private void codeData(List<ViolationCarBrandBean> beansList) {
    // A null or empty reply leaves both lists as they were, so the handler's size check decides
    // the tip.
    if (beansList != null && beansList.size() > 0) {
      String firstLetter = "";
      carBrandBeansList.clear();
      letterList.clear();
      for (int i = 0; i < beansList.size(); i++) {
        ViolationCarBrandBean carBrandBean = beansList.get(i);
        // ======> 字母联动
        if (!carBrandBean.get_first_letter().equals(firstLetter)) {
          firstLetter = carBrandBean.get_first_letter();
          ViolationCarBrandBean carLetterBean = new ViolationCarBrandBean();
          carLetterBean.setLetter_title(carBrandBean.get_first_letter());
          carBrandBeansList.add(carLetterBean);
          // The header's row index is recorded just after it is added, and the letter index uses
          // it to scroll.
          carLetterBean.setPosition(carBrandBeansList.indexOf(carLetterBean));
          letterList.add(carLetterBean);
        }
        carBrandBeansList.add(carBrandBean);
      }
    }
  }

  private void queryFirstBranch() {
    provider = new SearchProvider(mContext);
    provider.setOnProviderListener(queryBrandProviderListener);
    provider.getCarBrand("https://vehicle.example/obd_web/firmwareUpgrade/queryBrand?lan=1");
    // The error flag is cleared after the request is issued.
    isRequestError = false;
  }

  private void backPrevious() {
    // On the second level, back restores the brand list, hides cancel and the tip, and clears the
    // model list.
    if (isSecondLevelUI) {
      isSecondLevelUI = false;
      lay_car_first_ui.setVisibility(View.VISIBLE);
      tv_cancel.setVisibility(View.GONE);
      carBrandTypeList.clear();
      tv_brand_tip.setVisibility(View.GONE);
      lay_car_second_ui.setVisibility(View.GONE);
    } else {
      goBack();
    }
  }
}
