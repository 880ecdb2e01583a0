/*
 * Gated Android logging: the companion's `out` switch decides whether `with` and `method` build a
 * new Entity or return one shared empty Entity, and whether Entity's setters and print do
 * anything. A caller chains tag, interval and throwable on an Entity, then calls a level method.
 * print first applies per-stamp throttling through the shared lastLogTimes map, then EntityOutput
 * assembles the thread name and id, the calling frame, the rendered target and any throwable stack
 * trace, and passes the text to android.util.Log.
 */
package com.aigestudio.log

import android.util.Log as AndroidLog
import app.debug.Describer
import java.lang.System.currentTimeMillis
import java.lang.Thread.currentThread
import java.lang.reflect.Method

class Log {
    /**
     * 日志标签如何定义
     */
    enum class LabelForms {
        /**
         * 替换, 舍弃全局标签, 行内标签替换
         */
        REPLACE,

        /**
         * 追加, 全局标签后面追加行内标签
         */
        APPENDS
    }

    companion object {
        /**
         * 输出日志开关
         */
        @JvmStatic
        var out = false

        /**
         * 默认标签
         */
        @JvmStatic
        var tag = "DB_AG"

        // 记录上一次打印日志戳 - 用以轮询控制
        private val lastLogTimes = mutableMapOf<String, Long>()

        /**
         * When out is false, every call returns the same emptyEntity; its setters skip mutation
         * while out stays false, so the shared instance is not changed.
         */
        @JvmStatic
        @JvmOverloads
        fun with(target: Any? = null) = if (out) Entity(target) else emptyEntity

        // 空实例
        private val emptyEntity = Entity()

        /**
         * 对象方法
         *
         * @param prefix 前缀
         * @param caller 对象
         * @param method 方法
         * @param args   方法参数
         * @return [Entity]
         */
        @JvmStatic
        @JvmOverloads
        fun method(prefix: String, caller: Any, method: Method, args: Array<Any?>? = null): Entity {
            // The result looks like "p: @com.x.Foo->bar.(int{..}, String{..}):void". A Class
            // caller gets its name without "@". If args is shorter than the parameter list, or
            // null, getOrNull passes null to Describer.describe for the missing positions.
            return if (out) {
                val sb = StringBuilder()
                sb.append(prefix).append(": ")
                if (caller is Class<*>) {
                    sb.append(caller.name)
                } else {
                    sb.append("@").append(caller.javaClass.name)
                }
                sb.append("->")
                sb.append(method.name).append(".")
                sb.append('(').append(method.parameterTypes.mapIndexed { index, type ->
                    "${type.simpleName}{${Describer.describe(args?.getOrNull(index))}}"
                }.joinToString()).append(')')
                sb.append(method.returnType?.let { ":${it.simpleName}" })
                Entity(sb.toString())
            } else emptyEntity
        }
    }

    /**
     * 日志实体
     * @param target    目标对象
     * @param tag       输出标签
     * @param stamp     标实戳
     * @param interval  间隔
     * @param throwable 异常
     */
    data class Entity(val target: Any? = null, var tag: String = Log.tag,
                      var stamp: String? = null, var interval: Long = 0, var throwable: Throwable? = null) {
        /**
         * A function object: invoking it formats and emits one line, returning android.util.Log's
         * result, or 0 for an unrecognised level.
         */
        private inner class EntityOutput(private val level: Int, private val entity: Entity) : () -> Int {
            override fun invoke(): Int =
                    with(StringBuilder(currentThread().name)) {
                        val thread = currentThread()
                        append("[${thread.id}]")

                        append("->")
                        // 由底向上查找最后一条 Entity 类的栈信息, 取其上一条作为调用位置
                        val stackTrace = thread.stackTrace
                        // Index 0 is the innermost frame, so scanning down from the end finds the
                        // outermost Entity frame. One index past it is that frame's caller.
                        // Example: [getStackTrace, EntityOutput.invoke, Entity.print, Entity.d,
                        // Activity.onCreate], where the match is Entity.d at 3, so frame 4,
                        // onCreate, is reported. EntityOutput's own class name differs from
                        // Entity's, so it never matches.
                        var iterate = stackTrace.size - 1
                        while (iterate >= 0 && iterate < stackTrace.size) {
                            val trace = stackTrace[iterate]
                            if (trace.className == Entity::class.java.name) {
                                iterate++
                                break
                            }
                            iterate--
                        }
                        // If no Entity frame was found, iterate ends at -1 and no location is
                        // appended.
                        if (iterate in 0 until thread.stackTrace.size) {
                            thread.stackTrace[iterate]?.apply {
                                append(className.substringAfterLast("."))
                                append("->")
                                append(methodName)
                                append("->")
                                append(lineNumber)
                            }
                        }

                        // Throwable targets print their full stack trace, and arrays print their
                        // elements rather than their identity.
                        entity.target?.also {
                            append("->")
                            append(
                                    when (it) {
                                        is Throwable -> AndroidLog.getStackTraceString(it)
                                        is Array<*> -> it.contentToString()
                                        is Iterable<*> -> it.joinToString(prefix = "{", postfix = "}")
                                        is Map<*, *> -> it.entries.joinToString { (k, v) -> "$k=$v" }
                                        else -> it.toString()
                                    }
                            )
                        }
                        entity.throwable?.also { append(": ").append(AndroidLog.getStackTraceString(it)) }
                        // toString here is the StringBuilder receiver's, i.e. the assembled
                        // message.
                        when (level) {
                            AndroidLog.VERBOSE -> AndroidLog.v(entity.tag, toString())
                            AndroidLog.DEBUG -> AndroidLog.d(entity.tag, toString())
                            AndroidLog.INFO -> AndroidLog.i(entity.tag, toString())
                            AndroidLog.WARN -> AndroidLog.w(entity.tag, toString())
                            AndroidLog.ERROR -> AndroidLog.e(entity.tag, toString())
                            else -> 0
                        }
                    }
        }

        // 设置了标识戳且间隔大于 0 时, 间隔内不重复输出
        fun print(level: Int): Int =
                if (out) {
                    val output = EntityOutput(level, this)
                    // Throttling applies only with a stamp and interval > 0. Example: interval
                    // 1000, last emit at 5000; a print at 5800 returns 0 and leaves the time
                    // unchanged, while one at 6001 emits and stores 6001. A stamp's first print
                    // compares against 0.
                    stamp?.also { stamp ->
                        if (interval > 0) {
                            val now = currentTimeMillis()
                            if (now - (lastLogTimes[stamp] ?: 0L) <= interval) return 0
                            lastLogTimes[stamp] = now
                        }
                    }
                    output()
                } else 0

        fun v() = print(AndroidLog.VERBOSE)

        fun d() = print(AndroidLog.DEBUG)

        fun i() = print(AndroidLog.INFO)

        fun w() = print(AndroidLog.WARN)

        fun e() = print(AndroidLog.ERROR)

        /**
         * Same as v/d/i/w/e but discard the result.
         */
        fun vv() {
            print(AndroidLog.VERBOSE)
        }

        fun vd() {
            print(AndroidLog.DEBUG)
        }

        fun vi() {
            print(AndroidLog.INFO)
        }

        fun vw() {
            print(AndroidLog.WARN)
        }

        fun ve() {
            print(AndroidLog.ERROR)
        }

        /**
         * Setting only when out is true keeps the shared emptyEntity unchanged.
         */
        fun interval(stamp: String, interval: Long) = apply { if (out) with(this) { this.stamp = stamp;this.interval = interval } }

        @JvmOverloads
        fun tag(tag: String, mode: LabelForms = LabelForms.APPENDS) = apply {
            if (out) tag.also { tg ->
                when (mode) {
                    LabelForms.REPLACE -> this.tag = tg
                    LabelForms.APPENDS -> this.tag = "${Log.tag}_$tg"
                }
            }
        }

        /**
         * Emitted after the target, separated by ": ".
         */
        fun throwable(throwable: Throwable) = apply { if (out) this.throwable = throwable }
    }
}
