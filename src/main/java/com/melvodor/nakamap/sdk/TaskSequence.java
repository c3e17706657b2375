package com.melvodor.nakamap.sdk;

/**
 * Steps that run one after another: a {@link Queue.Task} is started, and tells its
 * {@link Queue.Task.Callback} when it has finished so the next step can begin (the group list's
 * tutorial hints are such steps).
 */
public final class TaskSequence {

    private TaskSequence() {
    }

    /** The steps of a sequence. */
    public static final class Queue {

        private Queue() {
        }

        /** One step. */
        public interface Task {

            /** Starts the step; when it ends, the step calls its callback's onFinish(). */
            void start();

            /** Told when a step has finished. */
            interface Callback {
                void onFinish();
            }
        }
    }
}
