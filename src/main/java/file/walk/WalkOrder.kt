package file.walk

/**
 * 标识目录遍历期间的顺序
 *
 * 当使用[TOP_DOWN]顺序时，先访问目录本身，再访问目录中的内容。
 *
 * 当使用[BOTTOM_UP]顺序时，先访问目录中的内容，再访问目录本身。
 */
public enum class FileWalkDirection {
    /** 从上到下遍历*/
    TOP_DOWN,
    /** 从下到上遍历*/
    BOTTOM_UP
}
