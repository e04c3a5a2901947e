/*
 * Shows the splash layout, waits three seconds on a background thread, then opens MainActivity
 * unless the user has already left, and finishes itself in every case.
 */
package com.bratevio.qjgg;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On API 28 and later, DisplayCutoutDemo is called before the layout is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            new DisplayCutoutDemo(this).openFullScreenModel();
        }
        setContentView(R.layout.activity_splash_screen);//启动页页面

        Thread thread = new Thread() {//创建子线程
            @Override
            public void run() {
                try {
                    // Sleeping off the UI thread keeps the splash screen responsive during the
                    // delay.
                    sleep(3000);//使程序休眠 3秒
                } catch (InterruptedException e) {
                    // 被中断时同样进入finally跳转主页面
                } finally {//当上面的异常执行完了以后，就会执行finally块中的内容，执行下面的启动主Activity
                    // 用户已离开(返回键)时不再打开主页面
                    if (!isFinishing()) startActivity(new Intent(SplashScreenActivity.this,MainActivity.class));//开启一个activity
                    // Finishing here takes the splash screen off the back stack, so Back from
                    // MainActivity does not return to it.
                    SplashScreenActivity.this.finish();//关闭引导页面。
                }
            }
        };
        thread.start();//线程开始执行

    }
}
