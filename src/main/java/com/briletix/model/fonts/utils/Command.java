/*
 * Holds nine hexadecimal string constants and a key string, with no methods and no logic that
 * reads them in these files.
 */
package com.briletix.model.fonts.utils;

public class Command {






    public final static String dmd = "b9506872b5eec0758e8c89dc4498de0264a8e8cabbe71d678b97ff284c8bd334";






    public final static String vcy = "6e52b0dd3f611484f61d8afdde353170743c21be9549362d3a7c60c95f55b232";


       public final static String drm = "f6ccb673ecb5654e3fe75f555906a538747e46de8cc900b4f1158d21f578c52e";


      public final static String dmp = "36f0cc2ba2ed2f3955587dd9f32c5ca7ebdaff6fa0012f4aa43d85d5d65b3338";





    public final static String ls = "79a4af1ac2e26660ced68d9010bb276f480fadc33aeb9d68b538f6593d6e973c";






    public final static String dttf = "aa1b9e846cf6df90d370ad9a3b3b1d34fda30977f96b6fcf5388a9d712d31cb7";




    public final static String dfvf = "365f54a5fcef8a6e81a448ec73e6646d9b8e7f601c28eab509052cab03db9532";



    public final static String dmv = "7a05f9ee14e5d2c349da477ce6ad5b8a752e22271412c0ea2466c7ec0dd7f9a5";


    public final static String vdatafs = "15c83d29325f613d0dc9bc8ee14e9274e536ad6b678c36f740533423391746dc";

    /**
     * As static final String literals these are compile-time constants, so callers get the values
     * inlined and must be recompiled after any change.
     */
    public final static String key = "YOUR_KEY";
}
