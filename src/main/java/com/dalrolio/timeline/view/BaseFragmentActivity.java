/*
 * Generic host activity that builds a fragment from a class name in its intent extras and places
 * it in the fragment_content container. The show helpers pack the class name and any extra bundle
 * into one extras bundle. onCreate reads that bundle back, instantiates the class through the
 * fragment factory, and gives the fragment the whole bundle as its arguments, class-name key
 * included. Activity results are forwarded to the hosted fragment.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentTransaction;

import com.dalrolio.timeline.R;

public class BaseFragmentActivity extends FragmentActivity {
    public static final String FRAGMENT_CLASSNAME = "fragment_class_name";
    private String fragmentClassName;
    /**
     * Set in onCreate; stays null when no extras or class name were given, and then results are
     * not forwarded.
     */
    private Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_layout);
        getWindow().setBackgroundDrawable(null);

        Bundle bundle = getIntent().getExtras();
        // Without extras the activity shows only the empty layout.
        if (bundle == null) {
            return;
        }
        fragmentClassName = bundle.getString(FRAGMENT_CLASSNAME);
        if (fragmentClassName != null) {
            FragmentFactory fragmentFactory = getSupportFragmentManager().getFragmentFactory();
            // instantiate throws if the name does not resolve to a Fragment class this class
            // loader can load.
            fragment = fragmentFactory.instantiate(getClassLoader(), fragmentClassName);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container before adding this one.
            fragmentTransaction.replace(R.id.fragment_content, fragment);
            fragmentTransaction.commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public static void show(Context context, String fragmentClassName) {
        show(context, fragmentClassName, null);
    }

    public static void show(Context context, String fragmentClassName, Bundle bundle) {
        show(context, fragmentClassName, bundle, 0);
    }

    public static void show(Context context, String fragmentClassName, Bundle bundle, int flag) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        if (fragmentClassName != null) {
            intent.putExtra(FRAGMENT_CLASSNAME, fragmentClassName);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The temporary intent only merges the class name and bundle into one Bundle, which the
        // overload below copies into the intent it launches.
        show(context, intent.getExtras(), flag);
    }

    public static void show(Context context, Bundle bundle, int flag) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtras(bundle);
        // A flag of 0 means no extra launch flags are added.
        if (flag != 0) {
            intent.addFlags(flag);
        }
        context.startActivity(intent);
    }
}
