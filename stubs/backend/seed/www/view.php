<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>意见调查</title></head>
<body><h3>意见调查</h3>
<form><p>您对智能移车满意吗？</p>
<p><label><input type="radio" name="a" value="1">满意</label> <label><input type="radio" name="a" value="2">一般</label> <label><input type="radio" name="a" value="3">不满意</label></p>
<p><textarea name="b" placeholder="您的建议"></textarea></p><button>提交</button></form>
</body></html>
