/*
 * Launcher screen: measures the display, stores its width and height in static fields for other
 * screens, and places the logo, main icon, start button, caption and two help buttons as fractions
 * of the screen height. It reads which camera network is current on create and again on every
 * resume, and the start button opens one of three camera screens based on that value. The two help
 * buttons open the help page and the intro video player, and destroying this activity ends the
 * process.
 */
package com.renberio.symafpv;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joyhonest.jh_fpv.FpvActivity;
import com.joyhonest.jh_ui.JH_App;
import com.zenvevan.lgwifilib.PermissionUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Screen size in pixels, set in onCreate and read by other activities such as
     * ImagePagerActivity, so both hold 0 until this activity has been created.
     */
    public static int width;
    public static int height;

    private ImageView smlogo;
    private ImageView mainicon;
    private ImageView starticon;
    private ImageView helpicon;
    private ImageView videohelpicon;
    private TextView maintext;
    /**
     * -1 until first read; StartListener maps 1 and 2 to specific screens and any other value to
     * StartActivity.
     */
    public static int cameraNetwork=-1;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        smlogo = (ImageView) findViewById(R.id.smlogov);
        mainicon = (ImageView) findViewById(R.id.mainiconv);
        starticon = (ImageView) findViewById(R.id.starticonv);
        helpicon = (ImageView) findViewById(R.id.helpiconv);
        videohelpicon = (ImageView) findViewById(R.id.videohelpiconv);
        maintext = (TextView) findViewById(R.id.maintextt);
        cameraNetwork = WifiStateReceiver.getCameraNetwork(this);
        //获取屏幕的宽度与高度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;

        /**调整主页面图标的位置与大小 smlogo || mainicon || starticon || helpicon || videohelpicon ||maintext **/
        RelativeLayout.LayoutParams params = null;


        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each block sizes a view from the screen height and, where centred, sets the left margin
        // to half the spare width; for a 1920 by 1080 screen the logo is 336 by 108 at left 791,
        // top 149.
        params.setMargins((int) ((width - height * 0.100 * 3.116) / 2.0), (int) (height * 0.138), 0, 0);
        params.width = (int) (height * 0.100 * 3.116);
        params.height = (int) (height * 0.100);
        smlogo.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A square of 0.386 of the height centred on both axes: 416 pixels at left 751, top 331 on
        // a 1920 by 1080 screen.
        params.setMargins((int) ((width - height * 0.386) / 2.0), (int) ((height - height * 0.386) / 2.0), 0, 0);
        params.width = (int) (height * 0.386);
        params.height = (int) (height * 0.386);
        mainicon.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) ((width - height * 0.120 * 3.20) / 2.0), (int) (height * 0.735), 0, 0);
        params.width = (int) (height * 0.120 * 3.20);
        params.height = (int) (height * 0.120);
        starticon.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Text size is 0.031 of the height in pixels and the box is twelve text sizes wide,
        // centred: with 1920 by 1080 the size is 33.48 px and the box 401 pixels wide starting at
        // left 759.
        params.setMargins((int) ((width - height * 0.031 * 12) / 2.0), (int) (height * 0.913), 0, 0);
        params.width = (int) (height * 0.031 * 12);
        maintext.setTextColor(getResources().getColor(R.color.black));
        maintext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (height * 0.031));
        maintext.setGravity(Gravity.CENTER);
        maintext.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The help buttons mirror each other: this one starts at 80 percent of the width and the
        // video help button ends at 20 percent, each 2.4 times as wide as tall; for 1920 by 1080
        // both are 200 by 83, at left 1536 and 183.
        params.setMargins((int) (width * 0.800), (int) (height * 0.768), 0, 0);
        params.width = (int) (height * 0.0773 * 2.4);
        params.height = (int) (height * 0.0773);
        helpicon.setLayoutParams(params);


        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (width * 0.200 - height * 0.0773 * 2.4), (int) (height * 0.768), 0, 0);
        params.width = (int) (height * 0.0773 * 2.4);
        params.height = (int) (height * 0.0773);
        videohelpicon.setLayoutParams(params);


        starticon.setOnClickListener(new StartListener());
        helpicon.setOnClickListener(new HelpListener());
        videohelpicon.setOnClickListener(new VideoHelpListener());

        //初始化第三方库
        JH_App.init(this.getApplicationContext(),null
                ,null,null,null);

    }

    class HelpListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, HelpActivity.class);
            MainActivity.this.startActivity(intent);
        }
    }

    class VideoHelpListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, MainVideoPlayer.class);
            MainActivity.this.startActivity(intent);
        }
    }

    class StartListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = null;
            // Uses the cameraNetwork value refreshed by the most recent onResume.
            if(cameraNetwork==1){
                intent = new Intent(MainActivity.this, NewStartActivity.class);
            }else if(cameraNetwork==2){
                intent = new Intent(MainActivity.this, FpvActivity.class);
            }else{
                intent = new Intent(MainActivity.this, StartActivity.class);

            }
            MainActivity.this.startActivity(intent);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so a network change made while away is reflected when the
        // start button is pressed.
        cameraNetwork=WifiStateReceiver.getCameraNetwork(this);
        super.onResume();
        /**
         * 申请权限
         */

        PermissionUtil.getInstance().requestAll(this);

    }



    @Override
    protected void onDestroy() {
        // System.exit ends the process, so static values such as width, height and cameraNetwork
        // start over on the next launch.
        super.onDestroy();
        System.exit(0);
        ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        activityMgr.killBackgroundProcesses(this.getPackageName());
        System.exit(0);
    }


    @SuppressLint("NewApi")
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 200) {
                Toast.makeText(MainActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 判断是否勾选了不再询问。
            if (requestCode == 200 && AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // Reached only for request code 200 with a permanently denied permission; the
                // settings dialog is defined with request code 400.
                SettingService settingService = AndPermission.defineSettingDialog(MainActivity.this, 400);
                settingService.execute();
                settingService.cancel();
            }
        }
    };
}
