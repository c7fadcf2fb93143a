package holders

/**
 * What the access-control step found out about PACE from EF.CardAccess: [status] 1 when the file
 * gave no result, 2 when it holds a PACE info ([value], the preferred one), 3 when it has none or
 * could not be read. [kind] is passed along as given; the step doesn't read it.
 */
class PaceSupport(val status: Int, val kind: Int, val value: Any?)
