/*
 * Builds a table that maps TaskScheduler.ScheduleMode ordinals to 1, 2 and 3, filled once in the
 * static initializer. Each assignment sits in its own labelled block, so a NoSuchFieldError for
 * one constant skips only that entry and leaves it 0.
 */
package com.jallelor.sdk.core.animation3;


final class ScheduleModeMap {
    private static int stateB;
    static final int[] $SwitchMap$com$jallelor$sdk$core$animation3$TaskScheduler$ScheduleMode;
    private static int stateA;

    static {
        stateA = 1;
        // The table is sized from values().length, so every ordinal has a slot, and any slot not
        // assigned below stays 0.
        $SwitchMap$com$jallelor$sdk$core$animation3$TaskScheduler$ScheduleMode = new int[TaskScheduler.ScheduleMode.values().length];
        idleMode: {
            try {
                $SwitchMap$com$jallelor$sdk$core$animation3$TaskScheduler$ScheduleMode[TaskScheduler.ScheduleMode.RUN_TASK_ONLY_IF_IDLE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break idleMode;
            }
            // stateB is never assigned in this class, so each block reads 0. stateA becomes 71,
            // then 97, then 79 when all three constants exist.
            int counter = stateB;
            stateA = ((counter & 0x48) + (counter | 0x48) - 1) % 128;
        }
        replaceMode: {
            try {
                $SwitchMap$com$jallelor$sdk$core$animation3$TaskScheduler$ScheduleMode[TaskScheduler.ScheduleMode.QUEUE_MAX_ONE_TASK_REPLACING_IF_BUSY.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break replaceMode;
            }
            int counter = stateB;
            int counterXor = counter ^ 0x61;
            stateA = (((counter & 0x61 | counterXor) << 1) - (~-counterXor) - 1) % 128;
        }
        fifoMode: {
            try {
                $SwitchMap$com$jallelor$sdk$core$animation3$TaskScheduler$ScheduleMode[TaskScheduler.ScheduleMode.QUEUE_TASKS_FIFO.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break fifoMode;
            }
            int counter = stateB;
            int counterXor = counter & ~0x4f | ~counter & 0x4f;
            int counterCarry = -(-((counter & 0x4f) << 1));
            stateA = ((counterXor
                    & counterCarry) + (counterCarry | counterXor)) % 128;
        }
    }
}
