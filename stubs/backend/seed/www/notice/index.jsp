<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>智能移车通告</title></head>
<body><h3>智能移车通告</h3>
<p>本周六凌晨0点至2点系统维护，期间移车通知可能延迟，敬请谅解。</p>
</body></html>
