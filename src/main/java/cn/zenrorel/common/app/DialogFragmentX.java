/*
 * A DialogFragment that hands instance-data storage and its sequence number to a private stub,
 * forwarding create, save and detach callbacks to the static InstanceDataHolder.Impl helpers so
 * the stub follows the fragment's lifecycle. Its sequence number is what AppCompatActivityX uses
 * to send activity results back to it.
 */
package cn.zenrorel.common.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 带有InstanceData和sequenceNumber支持的DialogFragment
 */
public class DialogFragmentX extends DialogFragment implements InstanceDataHolder, WithSequenceNumber {
    /**
     * The stub has nothing of its own to release when its instance data is destroyed.
     */
    private final InstanceDataHolder.Stub _stub = new InstanceDataHolder.Stub() {
        @Override public void onDestroyInstanceData() {
            // nothing to release
        }
    };

    @Override public void onDetach() {
        super.onDetach();
        InstanceDataHolder.Impl.onDetach(_stub);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holder需要在最开始进行恢复
        InstanceDataHolder.Impl.onCreate(_stub, savedInstanceState);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceDataHolder.Impl.onSaveInstanceState(_stub, outState);
    }

    @Override public Object restoreInstanceData() {
        return InstanceDataHolder.Impl.restoreInstanceData(_stub);
    }

    @Override public void saveInstanceData(Object instanceData) {
        InstanceDataHolder.Impl.saveInstanceData(_stub, instanceData);
    }

    @Override public short getSequenceNumber() {
        // Read by AppCompatActivityX when packing and matching request codes.
        return InstanceDataHolder.Impl.getSequenceNumber(_stub);
    }



}
