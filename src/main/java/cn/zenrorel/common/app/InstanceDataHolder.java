/*
 * Keeps a per-fragment object in process-wide static storage so it outlives re-creation, keyed by
 * a short sequence number that is saved in the instance-state bundle. Owners hold a Stub and
 * forward their onCreate, onSaveInstanceState and onDetach to Impl; data may only be read or
 * written between onCreate and onDetach. If the process itself restarts, the static map is empty
 * and restore returns null for a restored number.
 */
package cn.zenrorel.common.app;

import android.os.Bundle;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据保存
 *
 * @param <T> 保存数据的类型
 */
public interface InstanceDataHolder<T> {

    /**
     * 恢复保持数据
     *
     * @return 数据
     */
    T restoreInstanceData();

    /**
     * 保存数据
     *
     * @param data 数据
     */
    void saveInstanceData(T data);

    /**
     * Static state shared by all owners in the process: _seqSet holds numbers in use,
     * _privateStaticDatas holds stored objects by number.
     */
    static class Impl {
        private static final String STATE_SEQUENCE_NUMBER = "__private_sequence_number__";
        private static final AtomicInteger _nextSeq = new AtomicInteger();
        private static final HashMap<Short, Object> _privateStaticDatas = new HashMap<Short, Object>();
        private static final HashSet<Short> _seqSet = new HashSet<Short>();

        public static short getSequenceNumber(Stub stub) {
            return stub.sequenceNumber;
        }

        public static void onCreate(Stub stub, Bundle savedInstanceState) {
            short seq = 0;
            // A restored nonzero number is reused, so the re-created owner finds the data stored
            // under it; zero means none was saved.
            if (savedInstanceState != null) {
                seq = savedInstanceState.getShort(STATE_SEQUENCE_NUMBER);
            }
            if (seq == 0) {
                do {
                    // The counter wraps when cast to short, for example 32768 becomes -32768, so 0,
                    // negative numbers, which restore and save reject, and numbers still in use are
                    // skipped.
                    seq = (short) _nextSeq.incrementAndGet();
                } while (seq < 1 || _seqSet.contains(seq));
            }

            _seqSet.add(seq);
            stub.sequenceNumber = seq;
        }

        public static void onSaveInstanceState(Stub stub, Bundle outBundle) {
            outBundle.putShort(STATE_SEQUENCE_NUMBER, stub.sequenceNumber);
            stub.instanceStateSaved = true;
        }

        public static void onDetach(Stub stub) {
            // Saved state means the owner is expected back with the same number, so its data is
            // kept; otherwise data and number are freed and the owner's cleanup hook runs.
            if (stub.instanceStateSaved) {
                stub.instanceStateSaved = false;
            } else {
                _privateStaticDatas.remove(stub.sequenceNumber);
                _seqSet.remove(stub.sequenceNumber);
                stub.onDestroyInstanceData();
            }
            // Zero makes later restore or save calls throw until onCreate runs again.
            stub.sequenceNumber = 0;
        }

        public static Object restoreInstanceData(Stub stub) {
            if (stub.sequenceNumber < 1) {
                throw new IllegalStateException("not allowed before onCreate or after onDestory");
            }
            return _privateStaticDatas.get(stub.sequenceNumber);
        }

        public static void saveInstanceData(Stub stub, Object data) {
            if (stub.sequenceNumber < 1) {
                throw new IllegalStateException("not allowed before onCreate or after onDestory");
            }

            // Null clears the slot rather than storing null.
            if (data == null) {
                _privateStaticDatas.remove(stub.sequenceNumber);
                return;
            }

            if (!isInstanceOfStaticClass(data)) {
                throw new IllegalArgumentException("data should be instance of static class");
            }

            _privateStaticDatas.put(stub.sequenceNumber, data);
        }

        /**
         * Rejects only non-static member classes, whose objects hold their outer instance and
         * would keep it alive in static storage; top-level, static nested, local and anonymous
         * classes pass.
         */
        private static boolean isInstanceOfStaticClass(Object object) {
            return !object.getClass().isMemberClass() || Modifier.isStatic(object.getClass().getModifiers());
        }
    }

    static abstract class Stub {
        private short sequenceNumber;
        private boolean instanceStateSaved;

        public abstract void onDestroyInstanceData();
    }
}
