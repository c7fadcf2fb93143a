package manager

import resources.ResourceManager

/**
 * Holds one ResourceManager, fixed at construction.
 */
class ManagerHolder(val manager: ResourceManager)
