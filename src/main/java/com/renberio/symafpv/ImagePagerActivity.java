/*
 * Full-screen pager over the shared list of loaded images, opened at the index passed in the
 * intent. onCreate sizes the back and delete buttons from the screen size stored in MainActivity,
 * builds an ImagePagerAdapter over that list and installs a page listener that keeps
 * currentposition pointing at the shown page. The delete button asks for confirmation, removes the
 * current file from disk and from the list, then rebuilds the adapter and restores the page; when
 * the list empties the activity closes. Each page inflates its own layout, and holder and
 * hackyview always refer to the most recently inflated one. shareMsg is a static helper that
 * builds a send chooser for one file.
 */
package com.renberio.symafpv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@SuppressLint({"InflateParams", "CutPasteId", "ClickableViewAccessibility"})
public class ImagePagerActivity extends Activity {

    // Replaced in onCreate by the list PhotoAdapter holds, not a copy, so entries removed here are
    // also gone from PhotoAdapter.picList.
    private List<PhotoActivity.LoadImage> urls = new ArrayList<>();
    private HackyViewPager mPager;
    private TextView indicator;
    private TextView phototitle;
    private List<ShareItem> mListData;
    private ImageView hackdelete;
    private View mTopView;//标题布局
    private View mBottomView;//底部布局
    // Index in urls of the page on screen; the delete handler removes exactly this entry, so it
    // must follow every page change.
    private int currentposition;
    private boolean modechose;
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private ImageView hackyback;
    // True until the first onPageScrolled callback after the listener is armed, which then records
    // the starting page once.
    private boolean firstScrolled;//是否为首次滑动
    private ImagePagerAdapter mAdapter;
    private View hackyview = null;
    public static final String VIDEO_URL = "video path";
    public static final String VIDEO_OR_PHOTO = "modechose";
    // Holder of the page view inflated last by findHackyView, not necessarily the page on screen.
    private HackyHolder holder;//页面的ViewHolder
    private LayoutInflater inflater;
    private String videoabspath;
    private ImageView sharedimg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        phototitle = (TextView) findViewById(R.id.name_tv);
        hackdelete = (ImageView) findViewById(R.id.hackdelete);
        mTopView = findViewById(R.id.hackytitle);
        mBottomView = findViewById(R.id.hackybottom);
        hackyback = (ImageView) findViewById(R.id.hackyback);

        //调整控件的位置与大小
        setLayout((int) (MainActivity.width * 0.008), (int) (MainActivity.height * 0.01), (int) (MainActivity.height * 0.14 * 1.0), (int) (MainActivity.height * 0.14), hackyback);
        // Sizes follow MainActivity.height, so MainActivity must have measured the screen before
        // this activity opens; with height 1080 the back button becomes 151 by 151 and the delete
        // button 216 by 108.
        hackdelete.getLayoutParams().width = (int) (MainActivity.height * 0.1 * 2.0);
        hackdelete.getLayoutParams().height = (int) (MainActivity.height * 0.1);


        // Inflates a first page view so holder is non-null before any page listener callback can
        // read it.
        findHackyView();

        // 获取图片列表，并显示在图片滑动控件中
        urls = PhotoAdapter.picList;
        firstScrolled = true;
        // The adapter keeps the same list object as urls, so removing from urls changes its count
        // too; the delete handler still builds a new adapter so the pager recreates its pages.
        mAdapter = new ImagePagerAdapter(urls);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(pageChangListener);

        currentposition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPager.setCurrentItem(currentposition);
        // A missing extra counts as video mode, which only changes the wording of the delete
        // dialog.
        modechose = getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);

        hackdelete.setOnClickListener(new DelectListener());
    }

    // Replaces the view's layout params with fresh RelativeLayout params of size w by h, offset l
    // and t from the parent's top-left, so any alignment rules the view had in XML are dropped.
    private void setLayout(int l, int t, int w, int h, View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.setMargins(l, t, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    // Only asks for confirmation; deletion itself happens in deletelistener when the dialog's
    // "Yes" button is pressed.
    class DelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builderdel = new AlertDialog.Builder(ImagePagerActivity.this);
            if (modechose) {
                builderdel.setTitle("Are you sure to delete this video?");
            } else {
                builderdel.setTitle("Are you sure to delete this picture?");
            }
            // "Yes" sits on the negative button and runs the deletion; "No" on the positive button
            // just dismisses, as it has no listener.
            builderdel.setNegativeButton("Yes", deletelistener);
            builderdel.setPositiveButton("No", null);
            builderdel.create().show();

        }
    }

    // Example: with three entries and currentposition 1, index 1 is removed, two remain, and
    // setCurrentItem(1) shows the entry that moved up from index 2.
    private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            PhotoActivity.LoadImage scanimg = urls.get(currentposition);
            // A null file name skips the disk step, but the entry is still removed from the list
            // below.
            if (scanimg.getFileName() != null) {

                File filep = new File(scanimg.getFileName());
                if (filep.exists()) {
                    filep.delete();
                }
            }
            urls.remove(currentposition);
            // An empty list leaves nothing to page through, so the viewer closes instead of
            // building an empty adapter.
            if (urls.size() == 0) {
                ImagePagerActivity.this.finish();
            } else {
                mAdapter = new ImagePagerAdapter(urls);
                mPager.setAdapter(mAdapter);
                // On page 0 or with one entry left the pager already shows the right page, page 0.
                // It resets the index to that page and re-arms the first-scroll capture.
                if (currentposition == 0 || urls.size() == 1) {
                    currentposition = 0;
                    firstScrolled = true;
                    mPager.setOnPageChangeListener(pageChangListener);

                } else {
                    mPager.setCurrentItem(currentposition);
                    Log.e("currentposition", "currentposition" + currentposition);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (firstScrolled) {
                firstScrolled = false;
                currentposition = position;
                System.out.println("onPageScrolled() = " + (position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            currentposition = position;
            // When videoabspath is set, the video icon of the view in holder, the page inflated
            // last, gets videoClickListener.
            if (videoabspath != null) {
                holder.image2.setOnClickListener(videoClickListener);
            }
            System.out.println("onPageSelected() = " + (position));
        }

    };

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    // Only the back button id finishes the activity; clicks on any other view fall through and do
    // nothing.
    public void onHackyClick(View view) {
        switch (view.getId()) {
            case R.id.hackyback:
                ImagePagerActivity.this.finish();
                break;
        }
    }

    /***
     * @param context
     * @param activityTitle activity的名字
     * @param msgTitle 消息标题
     * @param msgText  消息内容
     * @param filePath 文件路径 自己的文件路径一定要正确
     **/
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String filePath) {
        // filePath must be non-null, since substring on null throws NullPointerException before
        // any check runs.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The extension is the text after the last dot, matched case-sensitively below:
        // "/clip.mp4" gives "mp4", and a path without a dot gives the whole path because
        // lastIndexOf returns -1.
        String lastname = filePath.substring(filePath.lastIndexOf(".") + 1);
        File f = new File(filePath);
        // A missing file or a directory adds neither a type nor a stream, so only subject and text
        // are sent; an existing file with another extension, such as "JPG", gets the stream but no
        // MIME type.
        if (f != null && f.exists() && f.isFile()) {
            if ("jpg".equals(lastname) || "png".equals(lastname)) {
                intent.setType("image/*");// 设置分享内容的类型
            } else if ("mov".equals(lastname) || "mp4".equals(lastname) || "3gp".equals(lastname)) {
                intent.setType("video/*");// 设置分享内容的类型
            }
            Uri u = Uri.fromFile(f);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        //设置分享列表的标题，并且每次都显示分享列表
        // The chooser, the intent that is started, needs a new task when context is not an
        // Activity.
        context.startActivity(Intent.createChooser(intent, activityTitle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    // 图片适配器
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * The empty list created here is replaced by the constructor, which stores the caller's
         * list itself.
         */
        public List<PhotoActivity.LoadImage> fileList = new ArrayList<>();

        public ImagePagerAdapter(List<PhotoActivity.LoadImage> urls) {
            fileList = urls;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        //该代码是完成滑动的

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets its own freshly inflated view; this also replaces holder and
            // hackyview, which afterwards describe this page.
            findHackyView();
            PhotoActivity.LoadImage image = fileList.get(position);
            String photopath = image.getFileName();
            // A null file name leaves the PhotoView empty but still adds the page, so the page
            // count stays equal to the list size.
            if (photopath != null) {
                Uri uri = Uri.parse(photopath);
                holder.image1.setImageURI(uri);//设置本地存储上的图片
            }
            container.addView(hackyview);
            return hackyview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("viewadapter: destroyItem(" + position + ")");


            // object is the view returned by instantiateItem, so the cast holds and exactly that
            // page view is removed.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches each page to its key.
            return view == object;
        }

    }

    private class ShareItem {
        String activityName, title, packageName;

        public ShareItem(String title, String activityName, String packageName) {
            this.title = title;
            this.activityName = activityName;
            this.packageName = packageName;
        }
    }


    //加载页面布局并找到其中的控件
    private void findHackyView() {
        // Called once from onCreate and once per instantiated page; each call drops the previous
        // holder reference, while the earlier view keeps its own holder as its tag.
        holder = new HackyHolder();
        inflater = LayoutInflater.from(this);
        hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
        holder.image1 = (PhotoView) hackyview.findViewById(R.id.photoview);
        holder.image2 = (ImageView) hackyview.findViewById(R.id.hackyvideoicon);

        hackyview.setTag(holder);
    }


    private class HackyHolder {
        public PhotoView image1;
        public ImageView image2;
    }

    // The bottom bar follows the title bar's visibility rather than its own: both slide out when
    // the title bar is visible, otherwise both slide in.
    private void showOrHide() {
        System.out.println("屏幕点击事件！");
        if (mTopView.getVisibility() == View.VISIBLE) {
            // clearAnimation stops any animation still running on the view before the new one
            // starts.
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
            animation.setAnimationListener(new AnimationImp() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Hiding waits for the leave animation to end; setting GONE first would hide
                    // the bar before it could be seen sliding out.
                    mTopView.setVisibility(View.GONE);
                }


            });
            mTopView.startAnimation(animation);

            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            animation1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }

            });
            mBottomView.startAnimation(animation1);
        } else {
            // Made visible before the entry animation starts, since a GONE view is not drawn while
            // it animates.
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation1);
        }
    }

    // Empty listener so the anonymous subclasses in showOrHide override just onAnimationEnd.
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

}
