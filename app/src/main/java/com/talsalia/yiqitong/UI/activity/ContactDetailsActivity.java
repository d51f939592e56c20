/*
 * Shows one contact's details and call log as two pages of a ViewPager, driven by a string list
 * passed in the intent. onCreate runs initData, which reads that list and matches it against the
 * presenters' shared contact and call-log lists, and only then initView, which needs mContactInfo,
 * mCallLogInfo and mFragments to build both fragments and pick the starting page. The "more"
 * button opens an edit dialog whose callback either adds or edits the contact through the system
 * contacts app, or asks to confirm a delete. After a delete the activity closes three seconds
 * later through mHandler. Tab taps and page swipes both go through setTextViewState, which keeps
 * the tab colours and the underline in step.
 */
package com.talsalia.yiqitong.UI.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.fragment.CalllogDetailsFragment;
import com.talsalia.yiqitong.UI.fragment.ContactsDetailsFragment;
import com.talsalia.yiqitong.UI.view.ContactsEditDialogFragment;
import com.talsalia.yiqitong.adapter.ContactsDetailsAdapter;
import com.talsalia.yiqitong.bean.CallLogInfo;
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.mode.CallLocation;
import com.talsalia.yiqitong.mode.ContactsManager;
import com.talsalia.yiqitong.presenter.PresenterCalllog;
import com.talsalia.yiqitong.presenter.PresenterContact;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.TUtlis;

import java.util.ArrayList;

public class ContactDetailsActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ContactsEditDialogFragment.OnEditContactsListener {

    private static final String TAG = "ContactDetailsActivity";

    private TextView mTvTitle;

    private static final String 	CALLLOG_FRAGMENT	= "CALLLOG_FRAGMENT";
    /**
     * Intent extra key for the string list. Index 0 is matched against call-log names, 1 is the
     * title and phone, 2 is passed on as the contact id, and 3 picks the starting page.
     */
    private static final String     CONTACTSINFO        = "ContactsInfo";

    private TextView	mTvCalllog;//通讯记录
    private ImageView	mIvUnderline;//下划线
    private TextView	mTvDetails;//联系人详情
    private ViewPager	mContactsVp;//切换联系人详情和通讯记录
    private String      title;
    private ArrayList<String>       contactsInfoList ;
    /**
     * Both start as empty objects, so initView and the fragments get a non-null value even when
     * nothing in the shared lists matches.
     */
    private CallLogInfo             mCallLogInfo = new CallLogInfo() ;
    private ContactInfo             mContactInfo = new ContactInfo() ;
    private ArrayList<Fragment>		mFragments;
    private CalllogDetailsFragment mCalllogDetailsFragment;
    private ContactsDetailsFragment mContactsDetailsFragment;
    private ContactsEditDialogFragment mEditDialogFragment ;

    /**
     * Set in initView from the contact id. It decides whether the dialog's edit action edits an
     * existing contact or adds a new one, and it is passed to the dialog.
     */
    private boolean isContacts = false ;//判断是否是联系人
    private ContactsManager mContactsManager ;
    private CallLocation                    mCallLocation ; //归属地获取
    private boolean isUpdateContactsData = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        // Order matters: initView reads the records and the fragment list that initData fills.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mContactsManager = new ContactsManager(getContentResolver());
        mCallLocation = new CallLocation(this);
        if(getIntent()!=null){
            contactsInfoList = (ArrayList<String>) getIntent().getSerializableExtra(CONTACTSINFO);
        }
        // Element 1 becomes the title. It is used to match contacts by phone and as the fallback
        // name.
        if(contactsInfoList!= null) title = contactsInfoList.get(1);
        getContactsAndCallLogData(title);
        mFragments = new ArrayList<>();

    }

    private void getContactsAndCallLogData(String title) {
        //Contacts - ContactsInfo
        PresenterContact.getInstance(ContactDetailsActivity.this);
        // getInstance is called first and its return value is dropped; the contacts are then read
        // from the presenter's static list.
        ArrayList<ContactInfo> contactsInfos = PresenterContact.mContactsInfos;
        for(ContactInfo contactInfo : contactsInfos){
            // The first contact whose primary phone equals the title wins, and the loop stops
            // there.
            if(contactInfo.getPhone1().equals(title)){
                mContactInfo = contactInfo ;
                break;
            }
        }
        //CallLog - CallLogInfo
        PresenterCalllog.getInstance(ContactDetailsActivity.this);
        ArrayList<CallLogInfo> mCallLogInfos = PresenterCalllog.mCallLogInfos ;
        for (CallLogInfo callLogInfo : mCallLogInfos) {
            // With an empty name at element 0, the call-log entry is matched by phone (element 1);
            // otherwise it is matched by name. In both cases the first match wins.
            if(TextUtils.isEmpty(contactsInfoList.get(0))){
                if(TextUtils.equals(callLogInfo.getPhone1(),contactsInfoList.get(1))){
                    mCallLogInfo = callLogInfo ;
                    break;
                }
            }else{
                if(TextUtils.equals(callLogInfo.getName(),contactsInfoList.get(0))){
                    mCallLogInfo = callLogInfo ;
                    break;
                }
            }
        }
        // A null name means no contact matched. A stand-alone record is then built with id "0",
        // which initView reads as "not a contact", using the title as its name and the phone and
        // area from the matched call-log entry.
        if(mContactInfo.getName() == null){
            mContactInfo.setId("0");
            mContactInfo.setName(title);
            mContactInfo.setPhone1(mCallLogInfo.getPhone1());
            mContactInfo.setPhoneAera(mCallLogInfo.getPhoneAera());
        }
    }

    /**
     * Rebuilds mContactInfo from the contacts provider for the id at element 2. The phones and
     * locations lists line up index by index.
     */
    private void getDataFromContacts() {
        String id =  contactsInfoList.get(2);
        String name = ContactsManager.queryNameInfo(ContactDetailsActivity.this,contactsInfoList.get(2));
        ArrayList<String> contactPhoneNumbers  = mContactsManager.getContactPhoneNumbers(ContactDetailsActivity.this,id);
        ArrayList<String> locations =  new ArrayList<String>();
        for(String phoneNumber : contactPhoneNumbers){
            // Spaces are stripped before the location lookup, e.g. "123 456" is looked up as
            // "123456"; the phone list itself keeps the spaces.
            phoneNumber = phoneNumber.replace(" ","") ;
            String location = mCallLocation.getLocation(phoneNumber);
            locations.add(location);
        }
        mContactInfo = new ContactInfo() ;
        mContactInfo.setId(id);
        mContactInfo.setPhones(contactPhoneNumbers);
        mContactInfo.setLocations(locations);
        mContactInfo.setName(name);
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        TextView tv_contacts_icon = findViewById(R.id.tv_contacts_icon);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);

        /* init Details and CallLog */
        mTvDetails = findViewById(R.id.tv_details);
        mTvDetails.setOnClickListener(this);

        mTvCalllog = findViewById(R.id.tv_calllog);
        mTvCalllog.setOnClickListener(this);
        try {
            // Any id other than "0" is treated as a saved contact: the title bar shows its name
            // and the round icon shows a letter. Otherwise it shows the phone with the default
            // icon. Exceptions here are caught and only printed.
            if (!"0".equals(mContactInfo.getId())){
                isContacts = true ;
                mTvTitle.setText(mContactInfo.getName());
                tv_contacts_icon.setBackgroundResource(R.drawable.contact_roundness_shape);
                // The icon letter is the first character of the intent title (element 1), not of
                // the stored name.
                tv_contacts_icon.setText(title.substring(0,1));
            }else{
                isContacts = false ;
                mTvTitle.setText(mContactInfo.getPhone1());
                tv_contacts_icon.setBackgroundResource(R.drawable.icon_default_contacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvUnderline = findViewById(R.id.iv_underline);
        mContactsVp = findViewById(R.id.contacts_vp);

        /* init layout */
        mContactsDetailsFragment = ContactsDetailsFragment.newInstance(mContactInfo);
        mFragments.add(mContactsDetailsFragment);
        mCalllogDetailsFragment = CalllogDetailsFragment.newInstance(mCallLogInfo);
        mFragments.add(mCalllogDetailsFragment);
        mContactsVp.setAdapter(new ContactsDetailsAdapter(getSupportFragmentManager(), mFragments));

        /* init current item of vp */
        if (contactsInfoList.get(3).equals(CALLLOG_FRAGMENT)) {
            mContactsVp.setCurrentItem(1);
            setTextViewState(1);//通讯记录
        } else {
            mContactsVp.setCurrentItem(0);
            setTextViewState(0);//联系人详情
        }
        // The listener is attached after the initial setCurrentItem, so the starting page is
        // styled by the direct setTextViewState call above rather than by onPageSelected.
        mContactsVp.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right://更多
                // The dialog is kept in a field so onEditContacts can dismiss it once an action is
                // chosen.
                mEditDialogFragment = ContactsEditDialogFragment.newInstance(isContacts,contactsInfoList.get(2));
                mEditDialogFragment.setEditListener(this);
                mEditDialogFragment.show(getSupportFragmentManager(),"ContactsEditDialogFragment");
                break ;
            case R.id.tv_details://联系人详情
                mContactsVp.setCurrentItem(0);
                setTextViewState(0);
                break;
            case R.id.tv_calllog://通讯记录
                setUnderlineState(true);
                mContactsVp.setCurrentItem(1);
                setTextViewState(1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                setUnderlineState(false);
                setTextViewState(0);
                break;
            case 1:
                setUnderlineState(true);
                setTextViewState(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置下划线状态
     *
     * @param state	true为通讯记录，false为联系人详情
     */
    private void setUnderlineState(boolean state) {
        mIvUnderline.setSelected(state);
    }

    /**
     * 设置TextView的状态
     *
     * @param state 0为联系人详情，1为通讯记录
     */
    private void setTextViewState(int state) {
        // The selected tab is drawn black and the other gray. Values other than 0 or 1 change
        // nothing.
        if (state == 0) {
            mTvDetails.setTextColor(getResources().getColor(R.color.black));
            mTvCalllog.setTextColor(getResources().getColor(R.color.gray));
            setUnderlineState(false);
        } else if (state == 1) {
            setUnderlineState(true);
            mTvCalllog.setTextColor(getResources().getColor(R.color.black));
            mTvDetails.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void onEditContacts(int state) {
        // Action 1 edits a saved contact or adds an unsaved number, and action 2 asks to confirm a
        // delete. Any other value does nothing, but the dialog is still dismissed below in every
        // case.
        switch (state){
            case 1 :
                if(isContacts) {
                    editContacts();
                }else{
                    addContacts();
                }
                break ;
            case 2 :
                showDeleteDialog();
                break ;
        }
        mEditDialogFragment.dismiss();
    }
    /**添加联系人*/
    private void addContacts(){
        try {
            // Opens the system insert screen with the trimmed phone prefilled. Any exception, such
            // as no app handling the intent, is caught and printed.
            Intent addContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            addContactIntent.setType("vnd.android.cursor.dir/raw_contact");
            String phoneNumber = mContactInfo.getPhone1().trim();
            addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            startActivity(addContactIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**编辑联系人*/
    private void editContacts() {
        try {
            Uri CONTENT_LOOKUP_URI;
            CONTENT_LOOKUP_URI = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(mContactInfo.getId()));
            Intent addContactIntent = new Intent(Intent.ACTION_EDIT, CONTENT_LOOKUP_URI);
            addContactIntent.setDataAndType(CONTENT_LOOKUP_URI, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            startActivity(addContactIntent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**删除联系人*/
    private void showDeleteDialog(){
        // Only the positive button deletes; the negative button has no listener and just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("删除联系人")
                .setMessage("删除本地通讯录的联系人数据")
                .setCancelable(true)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteContacts();
                    }
                })
                .setNegativeButton("取消",null);

        AlertDialog dialog = builder.create();
        dialog.show();

    }
    private void deleteContacts() {
        ContactsManager mContactsManager = new ContactsManager(getContentResolver());
        LogUtils.i(mContactInfo.getId());
        // The boolean result from deleteContact picks the success or failure toast.
        boolean b = mContactsManager.deleteContact(mContactInfo.getId());
        if(b){
            TUtlis.showToast(this,"删除成功");
        }else{
            TUtlis.showToast(this,"删除失败");
        }
        // Whether the delete succeeded or failed, an empty message is sent after 3000 ms, and
        // mHandler then closes the activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        },3000);
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. It finishes the
     * activity for any message it receives.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
