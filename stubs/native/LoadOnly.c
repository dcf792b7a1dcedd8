/*
 * Stand-in for the native libraries libiconv (zbar's character-set helper) and libImgFun, which
 * DriverBillingActivity, ImgBillingActivity and ScanCameraActivity load with System.loadLibrary
 * but never call (no native method is declared for them). Neither is served; the pom builds this
 * empty file as ${native.dir}/libiconv.so and libImgFun.so so that those loads succeed.
 */
