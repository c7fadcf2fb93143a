/*
 * Snapshot record holding one Float: assign copies another record's value, and create copies it
 * under a new snapshot id.
 */
package snapshot.state

import snapshots.StateRecord

class FloatStateRecord(var value: Float, snapshotId: Long) : StateRecord(snapshotId) {
    override fun assign(other: StateRecord) {
        value = (other as FloatStateRecord).value
    }

    override fun create(snapshotId: Long): StateRecord = FloatStateRecord(value, snapshotId)
}
