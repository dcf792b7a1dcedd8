package com.baidu.frontia;

import android.app.Application;

/**
 * Plain stand-in for the Baidu Frontia SDK's Application base (the push service is not rebuilt
 * here): the SDK needs no set-up, so it is a plain Application.
 */
public class FrontiaApplication extends Application {
}
