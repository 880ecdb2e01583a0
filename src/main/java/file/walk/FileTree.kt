/*
 * Walks a directory tree lazily as a Sequence<File>, and each iterator keeps its own stack of
 * nodes. The iterator asks the top node for its next file. It pushes a new listing node for each
 * subdirectory it meets and pops nodes that are used up. Top-down nodes yield their directory
 * before its entries, and bottom-up nodes yield it after them. A root that is neither a directory
 * nor a file gives an empty sequence.
 */
package file.walk

import java.io.File
import java.util.ArrayDeque

/**
 * 用于遍历目录树的 `Sequence<File>`，遍历顺序由 [FileWalkDirection] 决定。
 */
public class FileTree internal constructor(
        private val root: File, 
        private val direction: FileWalkDirection,
) : Sequence<File> {

    /**
     * Fixed at Int.MAX_VALUE, so the depth check in gotoNext does not stop descent in practice.
     */
    private val maxDepth: Int = Int.MAX_VALUE

    override fun iterator(): Iterator<File> = FileTreeIterator()

    private fun createNode(rootDir: File): DirectoryListingNode {
        return when (direction) {
            FileWalkDirection.TOP_DOWN -> TopDownFileNode(rootDir)
            FileWalkDirection.BOTTOM_UP -> BottomUpFileNode(rootDir)
        }
    }

    private abstract class DirectoryNode(val file: File) {
        abstract fun nextFile(): File?
    }

    // 表示目录的节点，会列出目录中的文件
    private abstract class DirectoryListingNode(rootDir: File) : DirectoryNode(rootDir)

    private inner class FileTreeIterator : AbstractIterator<File>() {
        private val stack = ArrayDeque<DirectoryNode>()

        init {
            if (root.isDirectory) {
                stack.push(createNode(root))
            } else if (root.isFile) {
                stack.push(FileNode(root))
            } else {
                // 如果根是一个没有预期的文件/目录，那么我们什么都不做，遍历是空的。
                done()
            }
        }

        private fun gotoNext(): File? {
            val node = stack.peek() // 当前节点是栈顶
                       ?: return null // 栈是空的，遍历完成

            val file = node.nextFile() // 获取下一个文件
            // The check against node.file matters: a node returning its own directory must be
            // emitted, not pushed again, or the walk would loop on it.
            return if (file == null) {
                stack.pop() // 没有更多的文件/目录，弹出
                gotoNext()
            } else if (file == node.file || !file.isDirectory || stack.size >= maxDepth) {
                // 访问文件、目录或达到最大深度，
                // 在任何情况下都会返回下一个节点。
                file
            } else {
                stack.push(createNode(file)) // 压入另一个节点
                gotoNext() // 更深层次的递归调用
            }
        }

        override fun computeNext() {
            val next = gotoNext()
            if (next != null)
                setNext(next)
            else
                done()
        }
    }
    
    /**
     * Yields its file once and then null, so a plain-file root gives a one-element sequence.
     */
    private class FileNode(file: File) : DirectoryNode(file) {
        private var visited = false

        override fun nextFile(): File? {
            return if (visited) {
                null
            } else {
                visited = true
                file
            }
        }
    }

    private inner class BottomUpFileNode(rootDir: File) : DirectoryListingNode(rootDir) {
        private var files: Array<out File>? = null
        private var failed: Boolean = false
        private var fileIndex: Int = 0
        private var rootVisited = false

        override fun nextFile(): File? {
            // listFiles returns null when listing fails, and failed stops a retry, so the node
            // then yields only its directory.
            if (!failed && files == null) {
                files = file.listFiles()

                if (files == null) {
                    failed = true
                }
            }

            if (files != null) {
                if (fileIndex < files?.size ?: 0) {
                    return files?.get(fileIndex++)
                }
            }

            // The directory comes after all its entries, so for d containing x and y it yields x,
            // y, d.
            if (!rootVisited) {
                rootVisited = true
                return file
            }

            return null
        }
    }

    private inner class TopDownFileNode(rootDir: File) : DirectoryListingNode(rootDir) {
        private var fileIndex: Int = 0
        private var rootVisited = false
        private var files: Array<out File>? = null

        override fun nextFile(): File? {
            // The directory is returned before listing, so an empty directory or one that cannot
            // be listed still appears once.
            if (!rootVisited) {
                rootVisited = true
                return this.file
            }
            val file = this.file
            var files = this.files
            // Running past the end returns null, which makes gotoNext pop this node.
            if (files != null && fileIndex >= files.size) {
                return null
            }
            if (files == null) {
                files = file.listFiles()
                this.files = files
                if (files == null || files.isEmpty()) {
                    return null
                }
            }
            return files[fileIndex++]
        }
    }
}
