package app.dialog

//更多 数据模型
class MoreItem(
    var iconRes: Int = 0,
    var text: String = "",
    var flags: Int = 0,
    // The search engine list gives 4 here; nothing reads it.
    var type: Int = 0
)
