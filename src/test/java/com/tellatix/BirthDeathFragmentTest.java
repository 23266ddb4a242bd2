package com.tellatix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tellatix.Fragments.BirthDeathFragment;
import com.tellatix.Model.UserInfo;
import com.tellatix.Utils.AppConst;
import com.tellatix.Utils.PreferenceHelper;

import org.junit.Test;

public class BirthDeathFragmentTest extends AppTestBase {

    @Test
    public void explore() {
        UserInfo user = new com.google.gson.Gson().fromJson("{\"id\":2,\"city_id\":1}", UserInfo.class);
        PreferenceHelper p = PreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        p.putUserID(2);
        p.putUserInfo(user);
        AppConst.selectedCityID = 1;
        long t = System.currentTimeMillis();
        MainActivity main = launch(MainActivity.class);
        System.out.println("XX launch ms " + (System.currentTimeMillis() - t));
        BirthDeathFragment f = null;
        for (android.support.v4.app.Fragment x : main.getSupportFragmentManager().getFragments()) {
            if (x instanceof BirthDeathFragment) f = (BirthDeathFragment) x;
        }
        final ImageView iv = f.getView().findViewById(R.id.ivBirth);
        final Drawable d0 = iv.getDrawable();
        System.out.println("XX d0 " + d0 + " " + iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        try { waitFor(() -> iv.getDrawable() != d0); } catch (AssertionError e) { System.out.println("XX timeout"); }
        Drawable d = iv.getDrawable();
        System.out.println("XX d " + d + " tag " + iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        if (d instanceof BitmapDrawable) System.out.println("XX bmp " + shadowOf(((BitmapDrawable) d).getBitmap()).getDescription() + " " + ((BitmapDrawable) d).getBitmap().getWidth());
        System.out.println("XX d0 " + (d0 instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d0).getBitmap()).getDescription() : d0));
        Object r = iv.getTag(); System.out.println("XX req " + r); if (r != null) { for (String fn : new String[]{"model","status","width","height"}) { try { java.lang.reflect.Field fl = r.getClass().getDeclaredField(fn); fl.setAccessible(true); System.out.println("XX " + fn + "=" + fl.get(r)); } catch (Exception e) { System.out.println("XX " + e); } } }
        System.out.println("XX total ms " + (System.currentTimeMillis() - t));
    }
}
