package com.mellebex.cttic.pay.net;

class ApiConfig {
   /**
    * Base URL for every Retrofit service; Retrofit requires it to end with a slash.
    */
   public static String baseUrl= "https://203.0.113.10:17090/TMTPS_SDK_SERVICE/";
}
