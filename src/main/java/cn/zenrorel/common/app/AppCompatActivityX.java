/*
 * Routes activity results back to the fragment that started the request, including fragments
 * nested in child fragment managers. startActivityFromFragment packs the fragment's sequence
 * number into the upper 16 bits of the request code and keeps that number in a field.
 * onActivityResult compares the upper bits against the field, searches the fragment tree for a
 * matching fragment and passes it only the lower 16 bits. The stored number is written in
 * onSaveInstanceState and read back in onCreate, so routing survives recreation. The menu key is
 * swallowed.
 */
package cn.zenrorel.common.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import java.util.List;

/**
 * Fragment特殊处理：
 * 1. onActivityResult事件分发：按sequenceNumber查找发起请求的Fragment（包括子Fragment），调用其onActivityResult
 */
public class AppCompatActivityX extends AppCompatActivity {
    /**
     * Sequence number of the fragment whose request is pending; 0 means none.
     */
    private int _requestFragmentSequenceNumber;


    private static final String STATE_REQUEST_FRAGMENT_SEQUENCE_NUMBER = "requestFragmentSequenceNumber";

    /**
     * Checks direct fragments first, then recurses depth-first into each fragment's child manager;
     * null entries are skipped, and null is returned when nothing matches.
     */
    private Fragment findActiveFragment(List<Fragment> fragments, int seqNum) {
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof WithSequenceNumber && ((WithSequenceNumber) f).getSequenceNumber() == seqNum) {
                    return f;
                }
            }
            // 有可能是子fragment
            for (Fragment f : fragments) {
                if (f != null) {
                    Fragment descendantFragment = findActiveFragment(f.getChildFragmentManager().getFragments(), seqNum);
                    if (descendantFragment != null) {
                        return descendantFragment;
                    }
                }
            }
        }
        return null;
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int reqSeqNum = _requestFragmentSequenceNumber;
        // Cleared before dispatch so a stale number cannot match a later, unrelated result.
        _requestFragmentSequenceNumber = 0;

        // With sequence 3 and request 5, the code is 196613: 196613 >> 16 = 3 matches, and 196613
        // & 0xFFFF = 5 is delivered. With no match, super gets the full code.
        if (reqSeqNum != 0 && reqSeqNum == (requestCode >> 16)) {
            Fragment frag = findActiveFragment(getSupportFragmentManager().getFragments(), reqSeqNum);
            if (frag != null) {
                frag.onActivityResult(requestCode & 0xFFFF, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_REQUEST_FRAGMENT_SEQUENCE_NUMBER, _requestFragmentSequenceNumber);
    }

    @Override public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (fragment instanceof WithSequenceNumber) {
            // -1 asks for no result, so nothing is encoded.
            if (requestCode == -1) {
                super.startActivityForResult(intent, -1);
            } else if ((requestCode & 0xffff0000) != 0) {
                throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
            } else {
                int seq = ((WithSequenceNumber) fragment).getSequenceNumber();
                _requestFragmentSequenceNumber = seq;
                startActivityForResult(intent, (seq << 16) + (requestCode & 0xFFFF), null);
            }
        } else {
            super.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            _requestFragmentSequenceNumber = savedInstanceState.getInt(STATE_REQUEST_FRAGMENT_SEQUENCE_NUMBER, 0);
        }
    }

    /**
     * 吃掉菜单键事件
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_MENU || super.dispatchKeyEvent(event);
    }


}
