/*
 * Maps three-digit product codes ("010" to "080") and Chinese product names to display names,
 * drawable resource ids and attribute names. A device id carries its product code in its first
 * three characters. The methods share no state and compare strings exactly with equals, so a null
 * argument throws NullPointerException.
 */
package com.quavoria.utils;

import android.text.TextUtils;

import com.quavoria.bzhouse.R;

public class ProductUtil {
    /**
     * An unknown code returns the string "500" instead of a name; for example, "090" gives "500".
     */
    public  static  String codeToProductType(String productNo00){

        String ProductName = "";

        if(productNo00.equals("010")){

            ProductName = "开关";
        }
        else if(productNo00.equals("020")){


            ProductName = "双键开关";
        }
        else if(productNo00.equals("030")){


            ProductName = "三键开关";
        }
        else if(productNo00.equals("040")){


            ProductName = "四键开关";
        }
        else if(productNo00.equals("050")){


            ProductName = "窗帘";
        }
        else if(productNo00.equals("060")){


            ProductName = "灯";
        }
        else if(productNo00.equals("070")){


            ProductName = "插座";
        }
        else if(productNo00.equals("080")){


            ProductName = "摄像头";
        }
        else {
            ProductName = "500";
        }

        return  ProductName;
    }

    /**
     * A null or empty value gives false. Otherwise the whole string must be 11 digits: a listed
     * two- or three-digit prefix followed by exactly 8 digits. For example, "13812345678" matches,
     * but "16612345678" does not, because 16 is not among the prefixes.
     */
    public static boolean isPhoneNo(String phoneNo) {

        {
            if (TextUtils.isEmpty(phoneNo)) {
                return false;
            } else {
                return phoneNo
                        .matches("^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$");
            }
        }
    }

    /**
     * 根据设备id返回设备截图背景码
     * @param deviceid 设备id
     * @return
     */
    public static int deviceIdToImgBgCode(String deviceid) {

        // Throws StringIndexOutOfBoundsException for ids shorter than three characters. For
        // example, "0501234" gives "050", which maps to cl_green; any unknown prefix falls back to
        // d_green.
        String currentDeviceNo = deviceid.substring(0, 3);
        if (currentDeviceNo.equals("010")) {

            return R.mipmap.d_green;
        } else if (currentDeviceNo.equals("020")) {

            return R.mipmap.d_green;
        } else if (currentDeviceNo.equals("030")) {

            return R.mipmap.d_green;
        }
        else if (currentDeviceNo.equals("040")) {

            return R.mipmap.d_green;
        }
        else if (currentDeviceNo.equals("050")) {

            return R.mipmap.cl_green;
        }
        else if (currentDeviceNo.equals("060")) {

            return R.mipmap.d_green;
        }
        else if (currentDeviceNo.equals("070")) {

            return R.mipmap.cz_green;
        }
        else if (currentDeviceNo.equals("080")) {

            return R.mipmap.sxt_green;
        }
        else {
            return R.mipmap.d_green;
        }
    }

    /**
     * 根据产品名称返回截图背景码
     * @param productName 产品名称
     * @return
     */
    public static int productNameToImgBgCode(String productName) {

        // The names matched here are the full ones; codeToProductType's "开关" for "010" and "插座"
        // for "070" match none of them and get bg999.
        if (productName.equals("单键开关")) {

            return R.mipmap.bg010;

        } else if (productName.equals("双键开关")) {

            return R.mipmap.bg010;

        } else if (productName.equals("三键开关")) {

            return R.mipmap.bg010;

        }
        else if (productName.equals("四键开关")) {

            return R.mipmap.bg010;

        }
        else if (productName.equals("窗帘")) {

            return R.mipmap.bg020;
        }
        else if (productName.equals("灯")) {

            return R.mipmap.bg010;

        }
        else if (productName.equals("插座转换器")) {

            return R.mipmap.bg030;
        }
        else if (productName.equals("摄像头")) {

            return R.mipmap.bg010;
        }
        else {
            return R.mipmap.bg999;
        }
    }

    /**
     * 根据产品名称返回图标编码
     * @param productName 产品名称
     * @return
     */
    public static int productNameToImgTypeCode(String productName, boolean bSysOpen) {

        // true picks the green icon set and false the gray one; both branches match the same
        // names, and any unmatched name gets the d_ icon.
        if(bSysOpen){

            if (productName.equals("单键开关")) {

                return R.mipmap.d_green;
            } else if (productName.equals("双键开关")) {

                return R.mipmap.d_green;
            } else if (productName.equals("三键开关")) {

                return R.mipmap.d_green;
            }
            else if (productName.equals("四键开关")) {

                return R.mipmap.d_green;
            }
            else if (productName.equals("窗帘")) {

                return R.mipmap.cl_green;
            }
            else if (productName.equals("灯")) {

                return R.mipmap.d_green;
            }
            else if (productName.equals("插座转换器")) {

                return R.mipmap.cz_green;

            }
            else if (productName.equals("摄像头")) {

                return R.mipmap.sxt_green;
            }
            else {
                return R.mipmap.d_green;
            }
        }
        else{

            if (productName.equals("单键开关")) {

                return R.mipmap.d_gray;
            } else if (productName.equals("双键开关")) {

                return R.mipmap.d_gray;
            } else if (productName.equals("三键开关")) {

                return R.mipmap.d_gray;
            }
            else if (productName.equals("四键开关")) {

                return R.mipmap.d_gray;
            }
            else if (productName.equals("窗帘")) {

                return R.mipmap.cl_gray;
            }
            else if (productName.equals("灯")) {

                return R.mipmap.d_gray;
            }
            else if (productName.equals("插座转换器")) {

                return R.mipmap.cz_gray;

            }
            else if (productName.equals("摄像头")) {

                return R.mipmap.sxt_gray;
            }
            else {
                return R.mipmap.d_gray;
            }

        }

    }

    /**
     * The whole argument is compared against three-digit codes, so a full device id must first be
     * cut to its first three characters; any other value returns an empty string.
     */
    public static String deviceIdToAtName(String productName){

        String atName = "";

        if (productName.equals("010")) {

            atName = "switch";
        } else if (productName.equals("020")) {

            atName = "switch";
        } else if (productName.equals("030")) {

            atName = "switch";
        }
        else if (productName.equals("040")) {

            atName = "switch";
        }
        else if (productName.equals("050")) {

            atName = "curtain";
        }
        else if (productName.equals("060")) {

            atName = "light";
        }
        else if (productName.equals("070")) {

            atName = "outlet";
        }
        else if (productName.equals("080")) {

            atName = "camera";
        }

        return  atName;
    }
}
