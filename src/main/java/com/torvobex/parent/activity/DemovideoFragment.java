/*
 * Plays a video bundled in the app's raw resources with standard media controls, starting as soon
 * as the view is built. When playback ends, or the back key is released, this fragment is replaced
 * in container_body with HomeFragment. The back listener is attached in onResume, after the view
 * exists, so it is set again each time the fragment resumes.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torvobex.parent.R;

public class DemovideoFragment extends Fragment {

    VideoView demoVideoView;
    MediaController controller;
    Context context;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_demo_video, container, false);
        context = getActivity();

        // Supplies play, pause and seek controls for the video view it is attached to below.
        controller = new MediaController(context);
        VideoView vid = (VideoView) rootView.findViewById(R.id.videoViewdemo_video);
        vid.setMediaController(controller);
        // Runs when the clip reaches its end and moves to the home screen, the same destination
        // the back key uses.
        vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                HomeFragment fragment_home = new HomeFragment();
                FragmentManager fragmentManager_home = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction_home = fragmentManager_home.beginTransaction();
                fragmentTransaction_home.replace(R.id.container_body, fragment_home);
                fragmentTransaction_home.commit();
            }
        });
        // Playback of the clip in res/raw starts as soon as the view is built.
        vid.setVideoPath("android.resource://" + context.getPackageName() + "/" + R.raw.demo_video);
        vid.start();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view only gets the back key through its listener while it is focusable in touch
        // mode and holds focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; its press and other keys return
                // false and pass on to normal handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    //handle key event
                    HomeFragment fragment_home = new HomeFragment();
                    FragmentManager fragmentManager_home = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction_home = fragmentManager_home.beginTransaction();
                    fragmentTransaction_home.replace(R.id.container_body, fragment_home);
                    fragmentTransaction_home.commit();
                    return true;
                }

                return false;
            }
        });
    }


}
