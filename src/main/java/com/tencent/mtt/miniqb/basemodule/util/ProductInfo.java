/*
 * Holds product identification strings in static fields; setProductInfo replaces the prefix and
 * code pair together, while the remaining fields keep the values assigned when the class loads.
 */
package com.tencent.mtt.miniqb.basemodule.util;

import java.util.HashMap;

public class ProductInfo
{
  private static HashMap<String, String> productMap = new HashMap<>();
  private static String VERSION_CODE = null;
  public static String channelId = "YOUR_APP_KEY";
  public static String channelCode = "9422";
  public static String channelSuffix = "0";
  private static String suffixTag = "";
  private static String productPrefix = "PP";
  private static String productCode = "PPVC";
  private static String buildTag = "B1";

  public static void setProductInfo(String prefix, String code)
  {
    productPrefix = prefix;
    productCode = code;
  }
}
