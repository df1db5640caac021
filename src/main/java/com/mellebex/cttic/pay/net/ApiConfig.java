package com.mellebex.cttic.pay.net;

class ApiConfig {
   /**
    * Base URL for every Retrofit service; Retrofit requires it to end with a slash. The setting
    * cttic.baseUrl (a system property) points it at another server.
    */
   public static String baseUrl= System.getProperty("cttic.baseUrl", "https://203.0.113.10:17090/TMTPS_SDK_SERVICE/");
}
